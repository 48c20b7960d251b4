/*
 * Login form that the retrofit login call turns into JSON; the five values are write-only here and
 * are set one by one before the call.
 */
package queq.canival.board.datarequest;

/**
 * JSON body of Staff/Login; Gson writes the field names as they stand.
 */
public class Request_Login {

    /**
     * The body that LoginTest checks lists the keys in this field order, with login_type first.
     */
    private String login_type;
    private String login_name;
    private String password;
    private String board_token;
    private String event_token;

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setBoard_token(String board_token) {
        this.board_token = board_token;
    }

    public void setEvent_token(String event_token) {
        this.event_token = event_token;
    }
}
