/*
 * Declares the Retrofit login call: a POST to Staff/Login carrying the staff token header and a
 * Request_Login body.
 */
package queq.canival.board.services;

import queq.canival.board.datarequest.Request_Login;
import queq.canival.board.dataresponse.Response_Login;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface CallService {

    @POST(URLRequest.REQUEST_LOGIN)
    Call<Response_Login> reqLogin(@Header(HeaderRequest.X_QueQEvent_UserToken) String token,
                                  @Body Request_Login requestBody);
}
