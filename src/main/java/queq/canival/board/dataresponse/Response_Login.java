package queq.canival.board.dataresponse;

/**
 * Answer of Staff/Login, filled by Gson.
 */
public class Response_Login {

    private int return_code;
    private String token;

    public int getReturn_code() {
        return return_code;
    }

    public String getToken() {
        return token;
    }
}
