/*
 * Checks the code typed by the user against the static otp value. On a match it saves a flag in
 * the shared preference file that OrderList also reads, then opens Home_fragment.
 */
package com.weldebex.sujoyservice.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.weldebex.sujoyservice.R;

public class Otp_fragment extends Fragment {
    Button button;
    /**
     * Static, so one value is shared by every instance; while it is empty, no input is accepted.
     */
    public static String otp="";
    EditText editText;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_otp_fragment,container,false);
        editText=view.findViewById(R.id.otp);
        button=view.findViewById(R.id.otp_button);
        sharedPreferences=getActivity().getSharedPreferences("Weldebex_b_useful", Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty otp is rejected first, so a blank entry can never match a blank code.
                if(!otp.equals("") && editText.getText().toString().equals(otp)){
                    editor.putString("flag","got success beta");
                    // commit() writes synchronously, so the flag is saved before the next screen
                    // is added.
                    editor.commit();
                    // add() puts Home_fragment over this fragment without removing it.
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container,new Home_fragment()).commit();
                }else{
                    editText.setError("invalid opt!");
                }
            }
        });
        return view;    }
}
