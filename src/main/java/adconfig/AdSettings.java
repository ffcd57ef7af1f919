package adconfig;

import android.os.Bundle;

/**
 * What an app adds to each of its ad requests: the network extras and the request agent.
 */
public interface AdSettings {
    Bundle getNetworkExtras();

    String getRequestAgent();
}
