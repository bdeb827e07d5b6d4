/*
 * Shows the orders tied to the phone number saved in shared preferences and lets a pending order
 * be accepted. onCreateView reads the stored phone and job id and the device coordinates, attaches
 * the inner adapter to the RecyclerView, then calls fetch_OrderList. That call's callback turns
 * each returned order into a new PendingorderList and appends it to arrayList, which the adapter
 * reads directly. Tapping a pending row opens a confirmation dialog whose ACCEPT button calls
 * AcceptOrNot. The progress bar and the empty-state text view are shared by both network
 * callbacks.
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
import com.weldebex.sujoyservice.Pojo_classes.PendingorderList;
import com.weldebex.sujoyservice.R;
import com.weldebex.sujoyservice.Useful.LocationTrack;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderList extends Fragment  {
    RecyclerView recyclerView;
    /**
     * Backing list for the adapter; rows are only ever appended to it, by the fetch_OrderList
     * callback.
     */
    ArrayList<PendingorderList> arrayList;
    OrderListAdapter myAdapter;
    ProgressBar progresss;
    /**
     * Empty-state text, shown when there is no stored phone, the result is not "true" or holds no
     * orders, or the fetch fails.
     */
    TextView textView;
    /**
     * lat and longitude are set only when LocationTrack says a location can be had; otherwise they
     * stay null and are passed to the API as null.
     */
    String strphone,job_id,lat,longitude;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    LocationTrack locationTrack;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orderlist,container,false);
        recyclerView = view.findViewById(R.id.recyclerviewH);
        textView=view.findViewById(R.id.hide);
        progresss=view.findViewById(R.id.progresss);
        // Stays visible until the fetch callback answers, or until the no-phone branch below hides
        // it.
        progresss.setVisibility(View.VISIBLE);
        locationTrack=new LocationTrack(getActivity());
        // Same preference file that Otp_fragment writes its flag to.
        sharedPreferences = getActivity().getSharedPreferences("Weldebex_b_useful", Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
        strphone=sharedPreferences.getString("phone","");
        job_id=sharedPreferences.getString("id","");
        // Coordinates are read once, when the view is created, and not refreshed afterwards.
        if (locationTrack.canGetLocation()) {
            lat=String.valueOf(locationTrack.getLatitude());
            longitude=String.valueOf(locationTrack.getLongitude());

        }
        // The list and adapter must exist before the fetch, because its callback appends to
        // arrayList and notifies myAdapter.
        arrayList=new ArrayList<>();
        myAdapter=new OrderListAdapter();
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(myAdapter);


        // An empty phone, which is also the default when the key is missing, skips the network
        // call and shows the empty state at once.
        if(!strphone.equals("")){
            fetch_OrderList(strphone);
        }else{
            progresss.setVisibility(View.GONE);
            Toast.makeText(getActivity(),"No Orders available!",Toast.LENGTH_SHORT).show();
            textView.setVisibility(View.VISIBLE);
        }



        return view;
    }

    public void fetch_OrderList(String phone){
        // Lenient Gson accepts loosely formed JSON, and a new Retrofit instance is built on every
        // call.
        Gson gson=new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl("https://www.orders.example/manage/api/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        Apis apis=retrofit.create(Apis.class);
        Call<PendingorderList> call=apis.GetOrderList(phone,lat,longitude);

        call.enqueue(new Callback<PendingorderList>() {
            @Override
            public void onResponse(Call<PendingorderList> call, Response<PendingorderList> response) {
                // The callback can arrive after the fragment is detached, when getActivity() is
                // null; returning here avoids touching views or making a Toast without a context.
                if(getActivity()==null) return;
                Log.d("responseof orders",""+response.body());
                // Hidden for every response outcome, including the HTTP error and empty-body
                // branches.
                progresss.setVisibility(View.GONE);
                if(response.isSuccessful()){
                   if(response.body() != null){
                       String status=response.body().getStatus();
                       Log.d("responseof orders",status.toString());
                       // Status is compared as the text "true"; any other value shows the
                       // empty-state text instead of a list.
                       if(status.equals("true")){
                           // The list is made visible only when at least one order came back; an
                           // empty list shows the empty-state text.
                           if(response.body().getMessage().size()!=0){
                               recyclerView.setVisibility(View.VISIBLE);
                               for(int i=0;i<response.body().getMessage().size();i++){
                                   // Each field is copied with null replaced by "", so rows built
                                   // here never hold null for these values. This is why
                                   // onBindViewHolder can call getDistance().equals and
                                   // getDate().toString() without null checks.
                                   String phone_no="",item="",add="",mainstatus,order_id="",id="",business="",dist="";

                                   String date = "";
                                   String time = "";
                                   String createdDate = "";

                                   if(response.body().getMessage().get(i).getItem_name()==null){
                                       item="";
                                   }else{
                                       item=response.body().getMessage().get(i).getItem_name();
                                   }
                                   if(response.body().getMessage().get(i).getAddress()==null){
                                       add="";
                                   }else{
                                       add=response.body().getMessage().get(i).getAddress().toString();
                                   }
                                   if(response.body().getMessage().get(i).getPhone_no()==null){
                                       phone_no="";
                                   }else{
                                       phone_no=response.body().getMessage().get(i).getPhone_no();
                                   }
                                   if(response.body().getMessage().get(i).getMainstatus()==null){
                                       mainstatus="";
                                   }else{
                                       mainstatus=response.body().getMessage().get(i).getMainstatus();
                                   }
                                   if(response.body().getMessage().get(i).getOrder_id()==null){
                                       order_id="";
                                   }else{
                                       order_id=response.body().getMessage().get(i).getOrder_id();
                                   }
                                   if(response.body().getMessage().get(i).getId()==null){
                                       id="";
                                   }else{
                                       id=response.body().getMessage().get(i).getId();
                                   }
                                   if(response.body().getMessage().get(i).getBusiness_id()==null){
                                       business="";
                                   }else{
                                       business=response.body().getMessage().get(i).getBusiness_id();
                                   }
                                   if(response.body().getMessage().get(i).getDistance()==null){
                                       dist="";
                                   }else{
                                       dist=response.body().getMessage().get(i).getDistance();
                                   }

                                   if(response.body().getMessage().get(i).getCreated_date() == null){
                                       createdDate="";
                                   }else{
                                       createdDate = response.body().getMessage().get(i).getCreated_date();
                                   }

                                   // created date holds the date and the time separated by whitespace
                                   if(!createdDate.equals("")){
                                       // Splitting on runs of whitespace turns "D  T" into ["D",
                                       // "T"], so date gets the first token and time the second.
                                       String[] words = createdDate.split("\\s+");
                                       date = words[0];
                                       time = words[1];
                                   }

                                   // The response item is not kept; a new object is built from the
                                   // cleaned values.
                                   PendingorderList pendingorderList=new
                                           PendingorderList(phone_no,item,add,mainstatus,order_id,id,business,dist,date,time);
                                   arrayList.add(pendingorderList);
                                   // Called once per appended row, so the whole list is rebound
                                   // after every append.
                                   myAdapter.notifyDataSetChanged();
                               }
                           }else{
                               textView.setVisibility(View.VISIBLE);
                           }
                       }else{
                           textView.setVisibility(View.VISIBLE);
                       }
                   }else{
                       // The HTTP status was a success but no body could be read.
                       Toast.makeText(getActivity(),"server not responding!",Toast.LENGTH_SHORT).show();
                   }
                }else{
                    // Non-2xx HTTP status.
                    Toast.makeText(getActivity(),"server error try later!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PendingorderList> call, Throwable t) {
                // A network or conversion failure hides the progress bar and shows only the
                // empty-state text, with no toast.
                progresss.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * The job_id parameter hides the field of the same name; the adapter passes the field. Values
     * go to the API in the order id, job_id, order_id, action, and "1" is the only action sent
     * from this class.
     */
    public void AcceptOrNot(String order_id,String job_id,String id,String action){
        Gson gson=new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl("https://www.orders.example/manage/api/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        Apis apis=retrofit.create(Apis.class);
        Call<BasicAcceptDeny> call=apis.AcceptOrNotOrder(id,job_id,order_id,action);

        call.enqueue(new Callback<BasicAcceptDeny>() {
            @Override
            public void onResponse(Call<BasicAcceptDeny> call, Response<BasicAcceptDeny> response) {
                // Same detached-fragment guard as in fetch_OrderList; the progress bar shown by
                // the dialog is hidden on every later path.
                if(getActivity()==null) return;
                progresss.setVisibility(View.GONE);
                if(response.isSuccessful()){
                    if(response.body() != null){
                        String status=response.body().getStatus();
                        if(status.equals("true")){
                            // A "true" status with an empty message shows nothing and leaves the
                            // fragment on screen.
                            if(!response.body().getMessage().equals("")){
                                Toast.makeText(getActivity(),"Order Accepted",Toast.LENGTH_SHORT).show();
                                // Leaves this screen by popping the back stack; the list itself is
                                // not refreshed here.
                                getActivity().getSupportFragmentManager().popBackStack();

                            }
                        }else{
                            Toast.makeText(getActivity(),"something went wrong!",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getActivity(),"server not responding!",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity(),"server error try later!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BasicAcceptDeny> call, Throwable t) {
                if(getActivity()==null) return;
                progresss.setVisibility(View.GONE);
                Toast.makeText(getActivity(),"Order Not Accepted",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the outer arrayList directly, so each change to that list must be followed by a notify
     * call.
     */
    public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.MyViewHolder> {
        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
            // Held as final so the click listener below acts on this row's order.
            final PendingorderList message = arrayList.get(position);
            if(message.getItem_name()==null){
                holder.order.setText("");
            }else{
                holder.order.setText(message.getItem_name().toString());
            }
            if(message.getPhone_no()==null){
                holder.phone.setText("");
            }else{
                holder.phone.setText(message.getPhone_no().toString());
            }
            if(message.getAddress()==null){
                holder.address.setText("");
            }else{
                holder.address.setText(message.getAddress().toString());
            }
            // The distance is treated as metres and shown in km with two decimals. For example,
            // "1534" / 1000 = 1.534, which shows as "1.53 km". String.format uses the default
            // locale, so the decimal mark can differ by device.
            if(message.getDistance().equals("")){
                holder.distance.setText("");
            }else{
                Double dis=Double.parseDouble(message.getDistance().toString())/1000;
                holder.distance.setText(String.format("%.2f",dis)+" km");
            }
            if(message.getMainstatus()==null){
                holder.status.setText("");
            }else{
                // Status codes: "3" and "0" both read Pending, "1" Accepted, "2" Deny, "4"
                // Completed; any other value sets no text.
                if(message.getMainstatus().equals("3")||message.getMainstatus().equals("0")){
                    holder.status.setText("Pending");
                }
                else if(message.getMainstatus().equals("1")){
                    holder.status.setText("Accepted");
                }else if(message.getMainstatus().equals("2")){
                    holder.status.setText("Deny");
                }else if(message.getMainstatus().equals("4")){
                    holder.status.setText("Completed");
                }
            }
            // The listener is set again on every bind, and only pending rows ("3" or "0") react to
            // a tap.
            holder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(message.getMainstatus().equals("3")||message.getMainstatus().equals("0")) {
                        AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
                        builder.setTitle("Confirm");
                        builder.setMessage("Are you want to accept order?");

                        builder.setPositiveButton("ACCEPT", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                progresss.setVisibility(View.VISIBLE);
                                // The progress bar is shown here and hidden by AcceptOrNot's
                                // callbacks.
                                AcceptOrNot(message.getOrder_id(),job_id,message.getId(),"1");
                                dialog.dismiss();
                            }
                        });

                        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                        // With outside touches ignored, the dialog closes only through its buttons
                        // or the back key.
                        alert.setCanceledOnTouchOutside(false);
                    }
                }
            });

            // Both stay "" when the order had no created date.
            holder.tvDate.setText(message.getDate().toString());
            holder.tvTime.setText(message.getTime().toString());

        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            /**
             * The view ids differ from the field names: order shows the item name, phone is bound
             * to R.id.mode, and address to R.id.item.
             */
            TextView order,phone,address,status,distance, tvDate, tvTime;
            LinearLayout ll_main;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                order=itemView.findViewById(R.id.order_id);
                phone=itemView.findViewById(R.id.mode);
                address=itemView.findViewById(R.id.item);
                status=itemView.findViewById(R.id.status);
                ll_main=itemView.findViewById(R.id.ll_main);
                distance=itemView.findViewById(R.id.distance);
                tvDate=itemView.findViewById(R.id.tvOrderDate);
                tvTime=itemView.findViewById(R.id.tvOrderTime);
            }
        }
        @Override
        public int getItemCount() {
            // The row count follows arrayList, so it is zero until the fetch callback appends
            // rows.
            return arrayList.size();
        }
        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.orderlist_layout, viewGroup, false);
            return new MyViewHolder(view);
        }


    }

}
