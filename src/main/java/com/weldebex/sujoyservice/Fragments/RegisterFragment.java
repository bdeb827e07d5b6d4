/*
 * Signs up a new engineer. The register button checks that name, number and password are filled,
 * then Register posts them to the backend asynchronously. On a status of "true" the phone is saved
 * in shared preferences, and the answer's message goes into a static field on Otp_fragment before
 * that screen replaces this one. Any other answer, or a failure, shows a toast, and the progress
 * bar is hidden in both callbacks.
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

/**
 * Registers a new engineer. The backend answers the OTP it made as the message; Otp_fragment
 * checks the entered one against it.
 */
public class RegisterFragment extends Fragment {
    EditText name, number, password;
    TextView register;
    ProgressBar progressBar;
    SharedPreferences sharedPreferences;
    /**
     * Edits the "Weldebex_b_useful" file, the same file Splash reads "flag" from.
     */
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        name = view.findViewById(R.id.name);
        number = view.findViewById(R.id.number);
        password = view.findViewById(R.id.password);
        register = view.findViewById(R.id.register);
        progressBar = view.findViewById(R.id.progress_bar);
        sharedPreferences = getActivity().getSharedPreferences("Weldebex_b_useful", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first empty field gets an error, in this order; the check is for
                // exactly "", so text made only of spaces passes.
                if(name.getText().toString().equals("")){
                    name.setError("required!");
                } else if(number.getText().toString().equals("")){
                    number.setError("required!");
                } else if(password.getText().toString().equals("")){
                    password.setError("required!");
                } else {
                    Register(name.getText().toString(), number.getText().toString(), password.getText().toString());
                }
            }
        });

        return view;
    }

    public void Register(String name, final String ph, String password){
        progressBar.setVisibility(View.VISIBLE);
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // A new Gson and Retrofit are built on each call, and lenient Gson accepts loosely formed
        // JSON. Retrofit needs the base URL to end in a slash for the relative paths in Apis.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.acme-app.example/api/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        Apis myApis = retrofit.create(Apis.class);
        Call<Login_p> call = myApis.Register(name, ph, password);
        // enqueue runs the request off the main thread, and on Android it delivers either callback
        // on the main thread, so the views can be changed there.
        call.enqueue(new Callback<Login_p>() {
            @Override
            public void onResponse(Call<Login_p> call, Response<Login_p> response) {
                // The fragment may have been detached while the request ran; returning early
                // avoids using a null activity.
                if(getActivity()==null) return;
                progressBar.setVisibility(View.GONE);
                if(response.isSuccessful()){
                    // Success is the exact text "true"; any other status shows the backend's
                    // message instead.
                    if(response.body().getStatus().equals("true")){
                        // The backend keys engineers by phone, as Login's answer does.
                        editor.putString("phone", ph);
                        editor.putString("id", ph);
                        editor.putString("business", ph);
                        // commit writes synchronously, so the keys are stored before the next
                        // screen runs; "flag" is not written here.
                        editor.commit();
                        Otp_fragment.otp = response.body().getMessage();
                        // commitAllowingStateLoss lets the swap happen even if the answer arrives
                        // after the activity saved its state, where commit would throw. No back
                        // stack entry is added, so Back does not return to this form.
                        getActivity().getSupportFragmentManager().beginTransaction().
                                replace(R.id.container, new Otp_fragment()).commitAllowingStateLoss();
                    } else {
                        Toast.makeText(getActivity(),response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(),"server error try later!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Login_p> call, Throwable t) {
                if(getActivity()==null) return;
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(),"error : "+t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }
}
