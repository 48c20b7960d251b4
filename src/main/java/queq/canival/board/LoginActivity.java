/*
 * Signs a board in. If a token is already stored, it goes straight to MainActivity; otherwise it
 * shows a form with four fields. The login button sends those fields as a request through
 * NetworkConnect and CallService. When the return code is accepted, the returned token is saved in
 * GlobalVar and MainActivity replaces this screen. A long press on the logo opens DialogSetServer
 * and refreshes the server and version text when that dialog closes.
 */
package queq.canival.board;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.service.CheckResult;
import com.alvalix.service.TokenException;

import queq.canival.board.customui.ButtonCustomRSU;
import queq.canival.board.customui.EditTextCustomRSU;
import queq.canival.board.customui.dialog.DialogSetServer;
import queq.canival.board.datarequest.Request_Login;
import queq.canival.board.dataresponse.Response_Login;
import queq.canival.board.services.CallService;
import queq.canival.board.services.GlobalVar;
import queq.canival.board.services.URLRequest;

import retrofit2.Call;

import service.library.app.DialogCreate;
import service.library.connection.NetworkConnect;
import service.library.connection.listener.CallBack;

public class LoginActivity extends AvatarActivity {

    private EditTextCustomRSU etUsername, etPassword, etPincode, etEventcode;
    private ButtonCustomRSU btLogin;
    private TextView tvVersion;
    private ImageView ivLogoQueue;
    private DialogSetServer dialogSetServer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null or empty token counts as logged out; any other value skips the form, so
        // setContentView and init are not run.
        if (GlobalVar.getToken() != null && !GlobalVar.getToken().equals("")) {
            startMain();
        } else {
            setContentView(R.layout.login_activity);
            init();
        }
    }

    @Override
    public void init() {
        super.init();
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        etPincode = findViewById(R.id.etPincode);
        etEventcode = findViewById(R.id.etEventCode);
        btLogin = findViewById(R.id.btLogin);
        tvVersion = findViewById(R.id.tvVersion);
        ivLogoQueue = findViewById(R.id.ivLogoQueue);
        // Shows the server and version text for the server currently chosen in GlobalVar.
        tvVersion.setText(GlobalVar.getServerAndVersion(LoginActivity.this, GlobalVar.getServer()));

        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four fields must be non-empty; the text is not trimmed, so a field holding
                // only spaces passes.
                if (!etUsername.getText().toString().equals("") && !etPassword.getText().toString().equals("") && !etPincode.getText().toString().equals("") && !etEventcode.getText().toString().equals("")) {

                    // The login type is fixed to "2". The pincode field is sent as the board token
                    // and the event code as the event token.
                    onCallService("2", etUsername.getText().toString(), etPassword.getText().toString(), etPincode.getText().toString(), etEventcode.getText().toString());
                } else {
                    new DialogCreate(LoginActivity.this).Alert("Please fill information");
                }
            }
        });

        ivLogoQueue.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dialogSetServer = new DialogSetServer(LoginActivity.this);
                dialogSetServer.show();
                // The listener is attached after show. It receives the server number chosen in the
                // dialog, redraws the version text for it, then drops the dialog reference.
                dialogSetServer.setDialogDismissListener(new DialogSetServer.OnDialogDismissListener() {
                    @Override
                    public void onDismiss(int server) {
                        tvVersion.setText(GlobalVar.getServerAndVersion(LoginActivity.this, server));
                        dialogSetServer = null;
                    }
                });
                return false;
            }
        });
    }


    public void onCallService(String login_type,
                              String login_name,
                              String password,
                              String board_code,
                              String event_token) {

        // A new NetworkConnect is built for each attempt, against the endpoint URLRequest returns
        // for this context.
        final NetworkConnect<CallService> service = new NetworkConnect<>(LoginActivity.this, URLRequest.getEndPoint(this), CallService.class);

        Request_Login m_login_request = new Request_Login();
        m_login_request.setLogin_type(login_type);
        m_login_request.setLogin_name(login_name);
        m_login_request.setPassword(password);
        m_login_request.setBoard_token(board_code);
        m_login_request.setEvent_token(event_token);

        // The request body travels with whatever token GlobalVar holds at the time of the call.
        service.callService(service.service().reqLogin(GlobalVar.getToken(), m_login_request), new CallBack<Response_Login>() {
            @Override
            public void onSuccess(Call<Response_Login> call, Response_Login response) {
                try {
                    // A null response, or a return code that checkSusscess rejects, leaves the
                    // user on the form with no message; a TokenException from the check is caught
                    // and printed.
                    if (response != null && CheckResult.checkSusscess(response.getReturn_code())) {
                        // Storing the token before leaving means the next onCreate finds it and
                        // skips the form.
                        GlobalVar.setToken(response.getToken());
                        LoginActivity.this.startMain();
                    }
                } catch (TokenException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call<Response_Login> call, Throwable t) {

            }
        });
    }

    private void startMain() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        bottomActivity(intent, 999);
        // finish removes the login screen, so going back from MainActivity does not return to it.
        finish();
    }
}
