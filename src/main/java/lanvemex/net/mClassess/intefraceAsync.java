package lanvemex.net.mClassess;

/**
 * Callbacks from getData: one on its worker thread, one on completion.
 */
public interface intefraceAsync {
    void proccessFinish(String result,String typeProccess);
    void proccessInBackground(String typeProccess,String resultDesc);

}
