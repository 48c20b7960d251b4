/*
 * Callback pair for a retrofit Call whose body type is M.
 */
package service.library.connection.listener;

import retrofit2.Call;

public interface CallBack<M> {

    void onSuccess(Call<M> call, M response);

    void onError(Call<M> call, Throwable t);
}
