/*
 * Serves as the home menu after login. One click listener, shared by four buttons, picks the
 * screen to open from the clicked view's id. It then swaps that screen into the activity's
 * container on the back stack, so Back or the screen's own popBackStack() returns to this menu.
 */
package com.weldebex.sujoyservice.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldebex.sujoyservice.R;

/**
 * The logged-in start: opens the four work screens on the back stack, so their popBackStack()
 * after an accept, complete or deny comes back here.
 */
public class Home_fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // A single listener serves all four buttons; the chain compares ids, and any view that is
        // not new orders, my tasks or history falls to the final branch.
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment screen;
                if (v.getId() == R.id.new_orders) {
                    screen = new OrderList();
                } else if (v.getId() == R.id.my_tasks) {
                    screen = new MyTaskOrderList();
                } else if (v.getId() == R.id.history) {
                    screen = new History();
                } else {
                    screen = new Profile_fragment();
                }
                // replace takes this menu out of the container, and addToBackStack(null) lets
                // popping the new screen bring the menu back.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, screen)
                        .addToBackStack(null)
                        .commit();
            }
        };
        view.findViewById(R.id.new_orders).setOnClickListener(open);
        view.findViewById(R.id.my_tasks).setOnClickListener(open);
        view.findViewById(R.id.history).setOnClickListener(open);
        view.findViewById(R.id.profile).setOnClickListener(open);
        return view;
    }
}
