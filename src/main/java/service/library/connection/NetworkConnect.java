/*
 * Wraps a Retrofit service interface and runs its calls asynchronously behind a modal loading
 * dialog. A constructor builds Retrofit with Gson conversion over an OkHttp client from
 * HttpClient, optionally using certificates. service() exposes the generated implementation, and
 * Call objects obtained from it are passed to callService. callService checks connectivity, shows
 * the shared dialog if enabled, enqueues the call, and routes the outcome to CallBack.onSuccess or
 * onError before dismissing the dialog.
 */
package service.library.connection;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import service.library.R;
import service.library.app.DialogCreate;
import service.library.connection.helper.ConnectChecked;
import service.library.connection.listener.CallBack;

public class NetworkConnect<T> {
    private Context context;
    private Retrofit retrofit;
    private T t;
    private ProgressDialog dialog;
    /**
     * Defaults to true; call setShowProgressDialog(false) before callService to run requests
     * without the loading dialog.
     */
    private boolean showProgressDialog = true;

    /**
     * If building the client throws GeneralSecurityException or IOException, retrofit is set to
     * null and t stays null, so service() returns null for this instance.
     */
    public NetworkConnect(Context context,String hostUrl,InputStream inputCertificates, Class<T> service ){
        this.context = context;
        try {
            retrofit = new Retrofit.Builder().baseUrl(hostUrl).client(HttpClient.getOkHttpClient(inputCertificates))
                    .addConverterFactory(GsonConverterFactory.create()).build();
            t = retrofit.create(service);
        } catch (GeneralSecurityException | IOException e) {
            retrofit = null;
            e.printStackTrace();
        }
    }

    /**
     * No catch here, so builder errors such as an invalid base URL propagate to the caller.
     */
    public NetworkConnect(Context context, String hostUrl ,Class<T> service ){
        this.context = context;
        retrofit = new Retrofit.Builder().baseUrl(hostUrl).client(HttpClient.getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create()).build();
        t = retrofit.create(service);
    }

    /**
     * Creates at most one dialog per instance and reuses it; non-cancelable so back cannot hide it
     * while a request runs.
     */
    private NetworkConnect<T> createProgressDialog(){
        if(dialog == null){
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.text_dialog_loading));
            dialog.setCancelable(false);
        }
        dialog.show();
        return this;
    }

    /**
     * Retrofit on Android delivers enqueue callbacks on the main thread, which lets them touch the
     * dialog. Overlapping calls share one dialog, so the first call to finish hides it while
     * others may still be pending.
     */
    public <M> void callService(Call<M> service, final CallBack<M> callBack){
        if (ConnectChecked.isConnected(context)) {
            if(isShowProgressDialog()){
                createProgressDialog();
            }
            service.enqueue(new Callback<M>() {
                @Override
                public void onResponse(Call<M> call, Response<M> response) {
                    // A non-2xx response goes to onError as an HttpException; the dialog is dismissed
                    // either way.
                    if(response.isSuccessful()){
                        callBack.onSuccess(call , response.body());
                    }else {
                        callBack.onError(call , new HttpException(response));
                    }
                    // Dismissal comes after the callback, so callback code runs while the dialog
                    // is still visible.
                    dismissProgressDialog();
                }
                @Override
                public void onFailure(Call<M> call, Throwable t) {
                    callBack.onError(call , t);
                    dismissProgressDialog();
                }
            });
        }else {
            // When offline, nothing is enqueued and the callback is never invoked; the caller only
            // sees this alert.
            DialogCreate.Alert(context, context.getString(R.string.text_dialog_notconnect));
        }
    }

    private boolean isShowProgressDialog() {
        return showProgressDialog;
    }

    public void setShowProgressDialog(boolean showProgressDialog){
        this.showProgressDialog = showProgressDialog;
    }

    public T service(){
        return t;
    }

    /**
     * The null check covers instances whose dialog was never created because it was disabled.
     */
    private void dismissProgressDialog(){
        if(dialog != null) {
            if(dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        gc();
    }

    /**
     * These calls only request collection and finalization from the VM; they run after every
     * completed call.
     */
    private void gc(){
        System.gc();
        System.runFinalization();
        Runtime.getRuntime().gc();
    }

}
