/*
 * Signs a user in with a phone number and password, and links to registration. The login button
 * checks that both fields are filled, then calls Login, which posts them through Retrofit. On a
 * "true" status the phone number and the server's message are saved to the shared preferences file
 * that History reads, and the container is swapped to Home_fragment. Otherwise the server's
 * message or an error toast is shown and the user stays on this screen.
 */
package com.weldebex.sujoyservice.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.weldebex.sujoyservice.Interface.Apis;
import com.weldebex.sujoyservice.Pojo_classes.Login_p;
import com.weldebex.sujoyservice.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Login extends Fragment {
    EditText number, password;
    TextView login, register;
    ProgressBar progressBar;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        number = view.findViewById(R.id.number);
        password = view.findViewById(R.id.password);

        login = view.findViewById(R.id.login);
        register = view.findViewById(R.id.register);
        progressBar = view.findViewById(R.id.progress_bar);
        // Same preferences file History reads, so the "phone" saved here is what enables its
        // history fetch.
        sharedPreferences = getActivity().getSharedPreferences("Weldebex_b_useful", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is checked first, so when both fields are empty only the number field
                // shows an error.
                if(!number.getText().toString().equals("")){

                    if(!password.getText().toString().equals("")){

                        Login(number.getText().toString(), password.getText().toString());

                    } else {
                        password.setError("required!");
                    }

                } else {
                    number.setError("required!");
                }
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swap is not added to the back stack, so pressing back does not return to
                // this login screen.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new RegisterFragment()).commit();
            }
        });

        return view;
    }

    /**
     * The parameter password shadows the EditText field of the same name, so inside this method it
     * is the typed string.
     */
    public void Login(final String ph, final String password){
        // Shown before the request starts and hidden in both callbacks once the call ends.
        progressBar.setVisibility(View.VISIBLE);
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.acme-app.example/api/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        Apis myApis = retrofit.create(Apis.class);
        Call<Login_p> call = myApis.Login(ph, password);
        call.enqueue(new Callback<Login_p>() {
            @Override
            public void onResponse(Call<Login_p> call, Response<Login_p> response) {
                // Guards against a reply arriving after the fragment has been detached, when
                // getActivity() would return null.
                if(getActivity()==null) return;
                progressBar.setVisibility(View.GONE);
                if(response.isSuccessful()){
                    if(response.body() != null){
                        if(response.body().getStatus().equals("true")){

                            // The "flag" key is written with a fixed value alongside the user data
                            // on every successful login.
                            editor.putString("flag","pktoshik");
                            editor.putString("phone", ph);
                            // On success the server's message is stored twice, under both "id" and
                            // "business", and is also shown in a toast.
                            editor.putString("id", response.body().getMessage());
                            Toast.makeText(getActivity().getApplicationContext(), response.body().getMessage()+"", Toast.LENGTH_SHORT).show();
                            editor.putString("business",response.body().getMessage());
                            // commit() writes synchronously, so the saved values are on disk
                            // before Home_fragment is shown and reads them.
                            editor.commit();
                            // commitAllowingStateLoss lets the swap go through even if the
                            // activity has already saved its state while the request was running.
                            getActivity().getSupportFragmentManager().beginTransaction().
                                    replace(R.id.container, new Home_fragment()).commitAllowingStateLoss();

                        } else{
                            // On a refused login the server's message is shown as the reason, and
                            // the user stays on this screen.
                            Toast.makeText(getActivity(),response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(),"server not responding!",Toast.LENGTH_SHORT).show();
                    }


                } else {
                    Toast.makeText(getActivity(),"server error try later!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Login_p> call, Throwable t) {
                if(getActivity()==null) return;
                // Network and parse failures only hide the spinner and toast the error; nothing is
                // written to preferences.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(),"error : "+t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }
}
