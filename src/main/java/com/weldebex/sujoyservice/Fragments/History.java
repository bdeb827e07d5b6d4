/*
 * Lists the signed-in user's order history. onCreateView sets up the RecyclerView and reads the
 * saved phone number, then starts fetch_History only if a number is stored. fetch_History sends an
 * asynchronous Retrofit request and, on a good reply, copies each returned order into arrayList.
 * The inner HistoryAdapter reads that same list to draw one row per order. The progress bar stays
 * visible until the request either answers or fails.
 */
package com.weldebex.sujoyservice.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.weldebex.sujoyservice.Interface.Apis;
import com.weldebex.sujoyservice.Pojo_classes.History_pojo;
import com.weldebex.sujoyservice.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class History extends Fragment {
    RecyclerView recyclerView;
    /**
     * Shared by fetch_History, which fills it, and HistoryAdapter, which reads it, so rows appear
     * only after the adapter is notified.
     */
    ArrayList<History_pojo> arrayList;
    HistoryAdapter myAdapter;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    ProgressBar progresss;
    TextView textView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        recyclerView = view.findViewById(R.id.recyclerviewH);
        textView = view.findViewById(R.id.hide);
        progresss = view.findViewById(R.id.progresss);
        // Hidden again only in the network callbacks, so with no stored phone the spinner stays
        // visible.
        progresss.setVisibility(View.VISIBLE);
        // "Weldebex_b_useful" is the same preferences file Login writes to. "phone" is only set
        // after a successful login.
        sharedPreferences = getActivity().getSharedPreferences("Weldebex_b_useful", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        String phone = sharedPreferences.getString("phone","");
        arrayList = new ArrayList<>();
        // The adapter is attached while the list is still empty and shows nothing until the fetch
        // adds rows.
        myAdapter = new HistoryAdapter();
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(verticalLayoutManager);
        recyclerView.setAdapter(myAdapter);
        // An empty phone means no login has happened, so no request is sent and only a toast is
        // shown.
        if(!phone.equals("")){
            fetch_History(phone);
        } else {
            Toast.makeText(getActivity(),"No any History available!",Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    /**
     * A new lenient Gson and Retrofit instance are built on every call, and the reply is handled
     * on the main thread by the enqueued callback.
     */
    public void fetch_History(final String phone){

        // Lenient parsing lets Gson accept loosely formed JSON from the server instead of failing
        // the call.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.acme-app.example/api/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        Apis myApis = retrofit.create(Apis.class);

        Call<History_pojo> call = myApis.history(phone);

        call.enqueue(new Callback<History_pojo>() {
            @Override
            public void onResponse(Call<History_pojo> call, Response<History_pojo> response) {
                // The reply can arrive after the fragment is detached, and then getActivity() is
                // null; returning early avoids touching views or making toasts without a context.
                if(getActivity()==null) return;
                progresss.setVisibility(View.GONE);
                if(response.isSuccessful()){

                    if(response.body() != null){

                        // Status arrives as the string "true", so any other value, including
                        // "false", is handled like an empty history.
                        if(response.body().getStatus().equals("true")){

                            // An empty message list shows the hidden placeholder text instead of
                            // the list.
                            if (response.body().getMessage().size() != 0){
                                recyclerView.setVisibility(View.VISIBLE);
                                for(int i=0; i< response.body().getMessage().size(); i++){
                                    String o = response.body().getMessage().get(i).getOrder_id();
                                    String mod = response.body().getMessage().get(i).getMode();
                                    String p = response.body().getMessage().get(i).getPhone_no();
                                    String it = response.body().getMessage().get(i).getItem_name();
                                    String pr = response.body().getMessage().get(i).getPrice();
                                    String da = response.body().getMessage().get(i).getCreated_date();
                                    String yedate="", yetime="";

                                    // created_date is "date time"; split it into its two parts
                                    if (!da.equals("")){
                                        // "\\s+" treats a run of spaces as one separator, so "a
                                        // b" still gives ["a", "b"]; any parts after the second
                                        // are ignored.
                                        String[] dateTime = da.split("\\s+");
                                        yedate = dateTime[0];
                                        yetime = dateTime[1];
                                    }

                                    // The pojo keeps the raw created_date as well as its split
                                    // date and time, since the row shows all three.
                                    History_pojo pojo = new History_pojo(o, mod, p, it, pr, da,yedate,yetime);

                                    arrayList.add(pojo);
                                    // Notifying inside the loop redraws the list after each order
                                    // is added, so rows appear one at a time.
                                    myAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Same placeholder as the non-"true" status branch below, so an
                                // empty history and a refused request look alike to the user.
                                textView.setVisibility(View.VISIBLE);
                            }

                        } else {
                            textView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // A successful HTTP code with no parsable body is reported separately from
                        // an HTTP error code.
                        Toast.makeText(getActivity(),"server not responding!", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(),"server error try later!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<History_pojo> call, Throwable t) {
                if(getActivity()==null) return;
                progresss.setVisibility(View.GONE);
                // Transport failures, such as having no network or a reply that cannot be parsed,
                // end here, and the throwable's message is shown to the user.
                Toast.makeText(getActivity(),"error : "+t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Inner (non-static) class so it can read the outer fragment's arrayList directly.
     */
    public class  HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder>{

        @NonNull
        @Override
        public HistoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_layout, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryAdapter.MyViewHolder holder, int position) {

            History_pojo pojo = arrayList.get(position);

            // Prices are shown with an "Rs." prefix, e.g. "250" becomes "Rs.250".
            holder.price.setText("Rs."+pojo.getPrice().toString());
            holder.item.setText(pojo.getItem_name().toString());
            holder.date.setText(pojo.getCreated_date().toString());
            holder.phone.setText(pojo.getPhone_no().toString());
            holder.order.setText(pojo.getOrder_id().toString());
            holder.tvDate.setText(pojo.getDate().toString());
            holder.tvTime.setText(pojo.getTime().toString());

            // Only the exact string "COD" maps to cash on delivery; every other mode value is
            // shown as online payment.
            if(pojo.getMode().equals("COD")){
                holder.mode.setText("Cash on Delivery");
            }else {
                holder.mode.setText("Online Payment");
            }

        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Looks up each row's views once so that binding a recycled row only sets text.
         */
        public class  MyViewHolder extends RecyclerView.ViewHolder{
            TextView price,date,phone,mode,order,item,tvDate,tvTime;
            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                order = itemView.findViewById(R.id.order_id);
                item = itemView.findViewById(R.id.item);
                date = itemView.findViewById(R.id.date);
                phone = itemView.findViewById(R.id.phone);
                mode = itemView.findViewById(R.id.mode);
                price = itemView.findViewById(R.id.price);
                tvDate = itemView.findViewById(R.id.tvHistoryDate);
                tvTime = itemView.findViewById(R.id.tvHistoryTime);
            }
        }
    }

}
