/*
 * Carries one timing update as three strings, each starting empty. CallWebSocketService fills it
 * by handing a socket message to Gson, which matches JSON keys to these exact field names, so
 * renaming a field silently drops that value.
 */
package queq.canival.board.datamodel;

import java.io.Serializable;

public class Model_Time implements Serializable {

    private String current_round_time = "";
    private String next_round_time = "";
    private String color_code = "";

    public String getCurrent_round_time() {
        return current_round_time;
    }

    public void setCurrent_round_time(String current_round_time) {
        this.current_round_time = current_round_time;
    }

    public String getNext_round_time() {
        return next_round_time;
    }

    public void setNext_round_time(String next_round_time) {
        this.next_round_time = next_round_time;
    }

    public String getColor_code() {
        return color_code;
    }

    public void setColor_code(String color_code) {
        this.color_code = color_code;
    }
}
