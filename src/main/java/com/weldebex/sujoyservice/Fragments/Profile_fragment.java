/*
 * Shows and edits the signed-in business profile held by a remote API, plus logout, about, share
 * and rate actions. On view creation it reads the phone under "business" from the
 * "Weldebex_b_useful" preferences and, if one is there, fetch_profile fills the read-only labels.
 * The edit button calls EditProfile, which loads the same record into the editable fields instead.
 * Save validates input, gets a Firebase instance-id token and calls save_profile, which posts the
 * update and then reloads through fetch_profile. The fields ph and address are shared: ph keys
 * every request, and address is cached by either load and sent back on update.
 */
package com.weldebex.sujoyservice.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.weldebex.sujoyservice.Interface.Apis;
import com.weldebex.sujoyservice.Pojo_classes.Basic_pojo;
import com.weldebex.sujoyservice.R;
import com.weldebex.sujoyservice.Splash;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Profile_fragment extends Fragment {
    EditText name, email, number;
    TextView Save;
    RadioGroup radioGroup;
    /**
     * gender stays empty until a radio button is checked, and Save refuses to go on while it is
     * empty; refreshedToken is overwritten by both token requests below.
     */
    String gender = "", refreshedToken = "";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * ph is the phone read from preferences and is reused as the key by all three requests;
     * address is empty until a load succeeds, so a save made before that sends an empty address.
     */
    String ph = "", address = "";
    TextView name_text, email_text, number_text,text_designation, about, share, rate;
    ProgressBar prograss;
    TextView edit;
    TextView logout;
    /**
     * show_add is the read-only panel and write_add the edit panel; fetch_profile and EditProfile
     * always set them to opposite visibilities.
     */
    LinearLayout show_add, write_add;


    public Profile_fragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile_fragment, container, false);
        name = view.findViewById(R.id.name_p);
        email = view.findViewById(R.id.email_p);
        number = view.findViewById(R.id.number_p);

        name_text = view.findViewById(R.id.text_name);
        email_text = view.findViewById(R.id.text_email);
        number_text = view.findViewById(R.id.text_number);

        text_designation=view.findViewById(R.id.text_designation);

        about = view.findViewById(R.id.about);
        share = view.findViewById(R.id.share);
        rate = view.findViewById(R.id.Rate_us);

        show_add = view.findViewById(R.id.linear_show_add);
        write_add = view.findViewById(R.id.linear_add_address);


        prograss = view.findViewById(R.id.prograss);

        edit = view.findViewById(R.id.edit);

        logout = view.findViewById(R.id.logout);
        // The fetch callbacks hide this again, so the spinner covers the first load.
        prograss.setVisibility(View.VISIBLE);
        // The editor is kept in a field so that the network callbacks can write to the same
        // preferences file later.
        sharedPreferences = getActivity().getSharedPreferences("Weldebex_b_useful", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        sharedPreferences.getString("hideData", "");
        ph = sharedPreferences.getString("business", "");
        // With no stored phone nothing is requested, so the spinner shown just above must be
        // hidden here or it would stay on screen.
        if (!ph.equals("")) {
            fetch_profile(ph);
        } else {
            prograss.setVisibility(View.GONE);
        }


        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prograss.setVisibility(View.VISIBLE);
                // Uses the same Profile endpoint as fetch_profile. It fills the editable fields
                // instead of the labels and swaps the panels the other way.
                EditProfile(ph);


            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the "flag" value is blanked; other keys written by this screen, such as
                // "business", "phone" and "data", are left as they are.
                editor.putString("flag", "");
                editor.commit();
                Intent intent = new Intent(getActivity(), Splash.class);
                startActivity(intent);
                // Finishing the host activity keeps the Back button from returning to this profile
                // after the Splash screen starts.
                getActivity().finish();

            }
        });
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment in R.id.container is replaced and the transaction is added to the
                // back stack, so Back pops the About screen and restores this fragment.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new About_fragment())
                        .addToBackStack(null)
                        .commit();

            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building or starting the share chooser is caught and dropped,
                // so a failure shows the user nothing.
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                    String sAux = "\nLet me recommend you this application\n\n";
                    sAux = sAux + "https://play.google.com/store/apps/details?id=" + "com.weldebex.sujoyservice" + "\n\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, "choose one"));
                } catch (Exception e) {

                }

            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme targets an installed store app; the flags open it as its own
                // task that is kept out of history.
                Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // Reached only when no app handles the market link; the same package id is
                    // then opened as a web page.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                }
            }
        });


        Save = view.findViewById(R.id.Save_p);
        radioGroup = view.findViewById(R.id.radioGroup);
        // The token is requested as soon as the view is built; on failure it is only logged and
        // refreshedToken keeps its previous value, which is empty at first.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(getActivity().getClass().getSimpleName(), "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        refreshedToken = task.getResult().getToken();


                    }
                });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selectedId = group.getCheckedRadioButtonId();

                // The checked id is turned back into its child view, and gender takes that
                // button's visible label text rather than its id.
                RadioButton radioSexButton = (RadioButton) group.getChildAt(group.indexOfChild(group.findViewById(selectedId)));
                gender = radioSexButton.getText().toString();
            }
        });

        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order gender, name, email, number, and only the first missing
                // one is reported; for example, with a prefix chosen and both name and email
                // blank, only the name field gets an error.
                if (!gender.equals("")) {
                    if (!name.getText().toString().equals("")) {
                        if (!email.getText().toString().equals("")) {
                            if (!number.getText().toString().equals("")) {
                                // A fresh token is requested at save time, and the spinner and
                                // save_profile wait for it; if the task fails, only a log line is
                                // written and nothing is sent.
                                FirebaseInstanceId.getInstance().getInstanceId()
                                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                                            @Override
                                            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                                if (!task.isSuccessful()) {
                                                    Log.w(getActivity().getClass().getSimpleName(), "getInstanceId failed", task.getException());
                                                    return;
                                                }

                                                // Get new Instance ID token
                                                refreshedToken = task.getResult().getToken();

                                                prograss.setVisibility(View.VISIBLE);

                                                save_profile(name.getText().toString(), email.getText().toString(), number.getText().toString(), refreshedToken);
                                            }
                                        });
                            } else {
                                number.setError("required number!");
                            }
                        } else {
                            email.setError("required email!");
                        }
                    } else {
                        name.setError("required name!");
                    }
                } else {
                    Toast.makeText(getActivity(), "select prefix!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return view;
    }

    public void fetch_profile(String ph) {
        // Lenient parsing lets Gson accept response JSON that is not strictly well-formed.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // A new Retrofit client and API proxy are built on every call instead of being shared
        // between methods.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/app/api/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        Apis agentsApi = retrofit.create(Apis.class);

        Call<Basic_pojo> call_profile = agentsApi.Profile(ph);
        call_profile.enqueue(new Callback<Basic_pojo>() {
            @Override
            public void onResponse(Call<Basic_pojo> call, Response<Basic_pojo> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Success is marked by the status string equal to "true", not by a
                        // boolean.
                        if (response.body().getStatus().equals("true")) {
                            // A successful load records data=1, the returned phone and
                            // hideData="hide"; commit writes them synchronously before the views
                            // are updated.
                            editor.putInt("data", 1);
                            editor.putString("phone", response.body().getMessage().getPhone());
                            editor.putString("hideData", "hide");
                            editor.commit();

                            show_add.setVisibility(View.VISIBLE);
                            write_add.setVisibility(View.GONE);

                            name_text.setText(response.body().getMessage().getName());
                            email_text.setText(response.body().getMessage().getEmail());
                            number_text.setText(response.body().getMessage().getPhone());
                            text_designation.setText(response.body().getMessage().getEngineer_type());

                            // The address is not shown here but is cached so that save_profile can
                            // send it back unchanged.
                            address = response.body().getMessage().getAddress();


                            prograss.setVisibility(View.GONE);
                        } else {
                            prograss.setVisibility(View.GONE);
                            // When status is not "true", the server's result object is shown to
                            // the user through its toString text.
                            Toast.makeText(getActivity(), response.body().getResult().toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        prograss.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "server not responding!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    prograss.setVisibility(View.GONE);
                    // Any HTTP status outside the success range ends up here, whatever body the
                    // server sent.
                    Toast.makeText(getActivity(), "server error try later!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Basic_pojo> call, Throwable t) {
                if (getActivity() == null) return;
                // A transport or parsing failure prints its stack trace before the generic toast
                // is shown.
                t.printStackTrace();
                prograss.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "server error try later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same request and error handling as fetch_profile, but the record goes into the EditText
     * fields, the panels swap toward editing, and no preferences are written.
     */
    public void EditProfile(String ph) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/app/api/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        Apis agentsApi = retrofit.create(Apis.class);

        Call<Basic_pojo> call_profile = agentsApi.Profile(ph);
        call_profile.enqueue(new Callback<Basic_pojo>() {
            @Override
            public void onResponse(Call<Basic_pojo> call, Response<Basic_pojo> response) {
                if (getActivity() == null) return;
                // error responses carry no body
                System.out.print("Response Body" + (response.body() != null ? response.body().getResult() : null));
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus().equals("true")) {


                            show_add.setVisibility(View.GONE);
                            write_add.setVisibility(View.VISIBLE);

                            name.setText(response.body().getMessage().getName());
                            email.setText(response.body().getMessage().getEmail());
                            // The number field is prefilled with the stored phone; the request key
                            // stays ph, whatever is typed here.
                            number.setText(response.body().getMessage().getPhone());

                            // Refreshing address here means a save straight after editing sends
                            // the address the server just returned.
                            address = response.body().getMessage().getAddress();


                            prograss.setVisibility(View.GONE);
                        } else {
                            prograss.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), response.body().getResult(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        prograss.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "server not responding!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    prograss.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "server error try later!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Basic_pojo> call, Throwable t) {
                if (getActivity() == null) return;
                prograss.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "server error try later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the edited name, email and number along with ph as the record key and the address
     * cached by the last load.
     */
    public void save_profile(String name, String email, String number, String code) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/app/api/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        Apis agentsApi = retrofit.create(Apis.class);


        // The call uses only these five values, so edits typed into the fields reach the server
        // only through the three text arguments.
        Call<Basic_pojo> call_profile_update = agentsApi.ProfileUpdate(name, email, number, ph, address);
        call_profile_update.enqueue(new Callback<Basic_pojo>() {
            @Override
            public void onResponse(Call<Basic_pojo> call, Response<Basic_pojo> response) {
                if (getActivity() == null) return;
                // error responses carry no body
                System.out.println("Response Body" + (response.body() != null ? response.body().getResult() : null));
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus().equals("true")) {
                            Toast.makeText(getActivity(), "profile update successfully!", Toast.LENGTH_SHORT).show();
                            editor.putInt("data", 1);
                            editor.commit();
                            // On success the profile is reloaded, and that callback switches back
                            // to the read-only panel and hides the spinner; enqueue returns at
                            // once, so the spinner set visible below is shown until then.
                            fetch_profile(ph);
                            prograss.setVisibility(View.VISIBLE);

                        } else {

                            prograss.setVisibility(View.GONE);
                            // A status other than "true" shows the server's result text and leaves
                            // the edit panel open so the user can retry.
                            Toast.makeText(getActivity(), response.body().getResult(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        prograss.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "server not responding!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    prograss.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "server error try later!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Basic_pojo> call, Throwable t) {
                if (getActivity() == null) return;
                prograss.setVisibility(View.GONE);
                // Unlike the two fetch methods, a failed update shows the exception's own message
                // to the user.
                Toast.makeText(getActivity(), "error:" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
