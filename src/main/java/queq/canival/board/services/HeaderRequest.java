/*
 * Holds the HTTP header name that carries the staff token.
 */
package queq.canival.board.services;

public class HeaderRequest {

    public final static String X_QueQEvent_UserToken = "X-QueQEvent-UserToken";
}
