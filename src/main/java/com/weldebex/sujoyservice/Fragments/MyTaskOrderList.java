/*
 * Shows the accepted task orders for the job id saved in shared preferences, and lets the user
 * complete or deny an accepted order. onCreateView reads that id, attaches the inner adapter to
 * the RecyclerView and starts fetch_OrderList. Its asynchronous Retrofit callback copies each
 * returned entry into arrayList, with nulls turned into empty strings; the adapter reads from that
 * same list. Tapping a row whose status is "1" opens a dialog whose buttons call CompleteOrNot
 * with "4" or DenyOrNot with "2", and a successful update pops the fragment back stack. Every
 * callback returns early once the fragment has no activity.
 */
package com.weldebex.sujoyservice.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.weldebex.sujoyservice.Interface.Apis;
import com.weldebex.sujoyservice.Pojo_classes.BasicAcceptDeny;
import com.weldebex.sujoyservice.Pojo_classes.MyTaskorderList;
import com.weldebex.sujoyservice.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyTaskOrderList extends Fragment {
    OrderListAdapter myAdapter;
    /**
     * Shared between the fetch callback, which appends to it, and the adapter, which reads it by
     * position; the list starts empty, so the adapter shows no rows until entries arrive.
     */
    ArrayList<MyTaskorderList> arrayList;
    RecyclerView recyclerView;
    /**
     * Shown when the view is created and again by the dialog buttons; every network callback hides
     * it.
     */
    ProgressBar progresss;
    /**
     * Stays hidden unless a fetch succeeds with a status other than "true" or with an empty entry
     * list.
     */
    TextView textView;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Read from the "id" preference. It decides whether a fetch runs, and it is also passed
     * unchanged as the job argument of every status update.
     */
    String job_id = "";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_orderlist, container, false);
        recyclerView = view.findViewById(R.id.recyclerviewH);
        textView = view.findViewById(R.id.hide);
        progresss = view.findViewById(R.id.progresss);
        // The spinner is visible before any request starts; each branch below, and each callback,
        // is responsible for hiding it again.
        progresss.setVisibility(View.VISIBLE);

        sharedPreferences = getActivity().getSharedPreferences("Weldebex_b_useful", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // A missing key yields the default "", which the check below treats as "no job".
        job_id = sharedPreferences.getString("id", "");
        arrayList = new ArrayList<>();
        // The adapter is attached while arrayList is still empty, so the first layout pass draws
        // nothing until the callback adds rows.
        myAdapter = new OrderListAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(myAdapter);
        // With no id the request is skipped, the spinner is hidden and a toast appears, but the
        // empty-list text view stays hidden.
        if (!job_id.equals("")) {
            fetch_OrderList(job_id);
        } else {
            progresss.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "No Task Orders available!", Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    /**
     * Builds a fresh Gson and Retrofit instance on every call. setLenient lets Gson accept JSON
     * that strict parsing would reject, and the response is parsed into a MyTaskorderList whose
     * getMessage() holds the list of entries.
     */
    public void fetch_OrderList(String id) {

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.service-provider.example/managepro/api/")
                .addConverterFactory(GsonConverterFactory.create(gson)).build();

        Apis apis = retrofit.create(Apis.class);
        Call<MyTaskorderList> call = apis.GetAcceptedOrderList(id);
        call.enqueue(new Callback<MyTaskorderList>() {
            @Override
            public void onResponse(Call<MyTaskorderList> call, Response<MyTaskorderList> response) {
                // Retrofit on Android delivers callbacks on the main thread, possibly after the
                // fragment has been detached. Returning when there is no activity avoids toasts
                // and view updates with no context.
                if (getActivity() == null) return;
                Log.d("responseof orders", "" + response.body());
                // Hidden before branching, so every outcome of a received response clears the
                // spinner.
                progresss.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String status = response.body().getStatus();
                        Log.d("responseof orders", status.toString());
                        // The status arrives as a string and is compared with "true". Any other
                        // value shows the empty-list text, the same result as a "true" status with
                        // no entries.
                        if (status.equals("true")) {
                            if (response.body().getMessage().size() != 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                // Each entry is rebuilt field by field. The constructor takes
                                // seven values in this order: phone, item name, address, status,
                                // order id, id and business id. A null field becomes "", so the
                                // adapter's own null checks only matter for entries added in other
                                // ways.
                                for (int i = 0; i < response.body().getMessage().size(); i++) {
                                    String order_id;
                                    String phone;
                                    String item_name;
                                    String address;
                                    String order_status;
                                    String ids;
                                    String business_id;

                                    if (response.body().getMessage().get(i).getItem_name() == null) {
                                        item_name = "";
                                    } else {
                                        item_name = response.body().getMessage().get(i).getItem_name();
                                    }
                                    if (response.body().getMessage().get(i).getAddress() == null) {
                                        address = "";
                                    } else {
                                        // The address is converted with toString, unlike the other
                                        // fields, which are used as returned.
                                        address = response.body().getMessage().get(i).getAddress().toString();
                                    }
                                    if (response.body().getMessage().get(i).getCustomer_phone() == null) {
                                        phone = "";
                                    } else {
                                        phone = response.body().getMessage().get(i).getCustomer_phone();
                                    }

                                    if (response.body().getMessage().get(i).getOrder_status() == null) {
                                        order_status = "";
                                    } else {
                                        order_status = response.body().getMessage().get(i).getOrder_status();
                                    }
                                    if (response.body().getMessage().get(i).getOrder_id() == null) {
                                        order_id = "";
                                    } else {
                                        order_id = response.body().getMessage().get(i).getOrder_id();
                                    }
                                    if (response.body().getMessage().get(i).getId() == null) {
                                        ids = "";
                                    } else {
                                        ids = response.body().getMessage().get(i).getId();
                                    }
                                    if (response.body().getMessage().get(i).getBusiness_id() == null) {
                                        business_id = "";
                                    } else {
                                        business_id = response.body().getMessage().get(i).getBusiness_id();
                                    }
                                    final MyTaskorderList list = new MyTaskorderList(phone, item_name, address, order_status, order_id, ids, business_id);
                                    arrayList.add(list);
                                    // Called once per appended entry inside the loop. With three
                                    // entries the adapter is told three times to rebind all of its
                                    // rows.
                                    myAdapter.notifyDataSetChanged();
                                }
                            } else {
                                textView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            textView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // The HTTP call succeeded but produced no body, for example when the
                        // converter returned null.
                        Toast.makeText(getActivity(), "server not responding!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any non-2xx HTTP code ends here. The list stays empty and no empty-list text
                    // is shown.
                    Toast.makeText(getActivity(), "server error try later!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MyTaskorderList> call, Throwable t) {
                // Network errors and response conversion errors both arrive here. The spinner is
                // hidden, but the empty-list text is not shown.
                if (getActivity() == null) return;
                progresss.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "server error try later!", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Sends the deny request. The endpoint takes its arguments as ids, job_id, order_id, status,
     * which differs from this method's parameter order, so keep that mapping when changing either
     * signature.
     */
    public void DenyOrNot(String order_id, String job_id, String ids, String status) {

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.service-provider.example/managepro/api/")
                .addConverterFactory(GsonConverterFactory.create(gson)).build();

        Apis apis = retrofit.create(Apis.class);
        Call<BasicAcceptDeny> call = apis.AcceptOrNotOrder(ids, job_id, order_id, status);
        call.enqueue(new Callback<BasicAcceptDeny>() {
            @Override
            public void onResponse(Call<BasicAcceptDeny> call, Response<BasicAcceptDeny> response) {
                // Same detached-fragment guard as the fetch callback. The spinner shown by the
                // dialog button is hidden on every path below.
                if (getActivity() == null) return;
                progresss.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Success needs a "true" status and a non-empty message. A "true" status
                        // with an empty message hides the spinner and shows nothing further.
                        if (response.body().getStatus().equals("true")) {
                            if (!response.body().getMessage().equals("")) {
                                Toast.makeText(getActivity(), "Order Denied", Toast.LENGTH_SHORT).show();
                                // Leaves this screen instead of refreshing the list, so the
                                // updated order is not redrawn here.
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        } else {
                            Toast.makeText(getActivity(), "something went wrong!", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getActivity(), "server not responding!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "server error try later!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BasicAcceptDeny> call, Throwable t) {
                if (getActivity() == null) return;
                progresss.setVisibility(View.GONE);
                // A transport failure only reports that the order was not denied. No retry is
                // made, and the row keeps its old status.
                Toast.makeText(getActivity(), "Order Not Denied", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * This uses the same endpoint and argument order as DenyOrNot. Only the toasts differ, and the
     * status value comes from the caller.
     */
    public void CompleteOrNot(String order_id, String job_id, String ids, String status) {

        // Builds its own Gson and Retrofit instance, as the other two requests do. Nothing is
        // shared between requests.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.service-provider.example/managepro/api/")
                .addConverterFactory(GsonConverterFactory.create(gson)).build();

        Apis apis = retrofit.create(Apis.class);
        Call<BasicAcceptDeny> call = apis.AcceptOrNotOrder(ids, job_id, order_id, status);
        call.enqueue(new Callback<BasicAcceptDeny>() {
            @Override
            public void onResponse(Call<BasicAcceptDeny> call, Response<BasicAcceptDeny> response) {
                if (getActivity() == null) return;
                progresss.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // The success test matches DenyOrNot: a "true" status plus a non-empty
                        // message shows the completion toast and pops the back stack.
                        if (response.body().getStatus().equals("true")) {
                            if (!response.body().getMessage().equals("")) {
                                Toast.makeText(getActivity(), "Order Completed", Toast.LENGTH_SHORT).show();
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        } else {
                            Toast.makeText(getActivity(), "something went wrong!", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getActivity(), "server not responding!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "server error try later!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BasicAcceptDeny> call, Throwable t) {
                if (getActivity() == null) return;
                progresss.setVisibility(View.GONE);
                // The failure toast names the completion that was not done. The list is left as it
                // was.
                Toast.makeText(getActivity(), "Order Not Completed", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * A non-static inner class, so it reads the fragment's arrayList directly and can call
     * CompleteOrNot and DenyOrNot and use the shared spinner.
     */
    public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.MyViewHolder> {
        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mytaskorderlist_layout, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Captured as final so the click listener below can read this row's order id, id and
            // status later.
            final MyTaskorderList message = arrayList.get(position);
            if (message.getItem_name() == null) {
                holder.order.setText("");
            } else {
                holder.order.setText(message.getItem_name().toString());
            }
            if (message.getCustomer_phone() == null) {
                holder.phone.setText("");
            } else {
                holder.phone.setText(message.getCustomer_phone().toString());
            }

            if (message.getAddress() == null) {
                holder.address.setText("");
            } else {
                holder.address.setText(message.getAddress().toString());
            }

            // distance is not shown in this list
            holder.distance.setVisibility(View.GONE);

            // Maps status codes to labels: "0" and "3" both read Pending, "1" Accepted, "2" Deny
            // and "4" Completed. Any other non-null value sets no text in this branch.
            if (message.getOrder_status() == null) {
                holder.status.setText("");
            } else if (message.getOrder_status().equals("3") || message.getOrder_status().equals("0")) {
                holder.status.setText("Pending");
            } else if (message.getOrder_status().equals("1")) {
                holder.status.setText("Accepted");
            } else if (message.getOrder_status().equals("2")) {
                holder.status.setText("Deny");
            } else if (message.getOrder_status().equals("4")) {
                holder.status.setText("Completed");
            }

            // The listener is attached to every row, but only status "1" (Accepted) opens the
            // dialog. Taps on rows with any other status do nothing.
            holder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message.getOrder_status().equals("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("Confirm");
                        builder.setMessage("Are you want to deny or complete order?");

                        // The neutral button sends status "4", which the mapping above labels
                        // Completed.
                        builder.setNeutralButton("COMPLETE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The spinner is shown before the asynchronous call. Its callback
                                // hides it again, whatever the outcome.
                                progresss.setVisibility(View.VISIBLE);
                                CompleteOrNot(message.getOrder_id(), job_id, message.getId(), "4");
                                dialog.dismiss();
                            }
                        });
                        // The negative button sends status "2", which the mapping above labels
                        // Deny.
                        builder.setNegativeButton("DENY", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                progresss.setVisibility(View.VISIBLE);
                                DenyOrNot(message.getOrder_id(), job_id, message.getId(), "2");
                                dialog.dismiss();
                            }
                        });
                        // The positive slot holds CANCEL, which only closes the dialog and sends
                        // no request.
                        builder.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                        // Set after show(), so a touch outside the dialog does not close it. The
                        // dialog is still cancelable by other means, because setCancelable is left
                        // at its default.
                        alert.setCanceledOnTouchOutside(false);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Reads the shared list on each call, so rows appended by the fetch callback show up
            // after the next notify.
            return arrayList.size();
        }

        /**
         * Caches the row views once per inflated layout. The ids do not match the fields by name:
         * order is bound to R.id.order_id but shows the item name, phone comes from R.id.mode and
         * address from R.id.item.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView phone, order, address, status, distance;
            LinearLayout ll_main;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                order = itemView.findViewById(R.id.order_id);
                phone = itemView.findViewById(R.id.mode);
                address = itemView.findViewById(R.id.item);
                status = itemView.findViewById(R.id.status);
                ll_main = itemView.findViewById(R.id.ll_main);
                // onBindViewHolder hides this view for every row, so distance never appears in
                // this list.
                distance = itemView.findViewById(R.id.distance);
            }
        }
    }
}
