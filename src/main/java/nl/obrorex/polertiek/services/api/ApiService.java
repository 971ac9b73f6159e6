package nl.obrorex.polertiek.services.api;

import io.github.norvitra.annotations.ComponentScope;

import nl.obrorex.polertiek.R;

/**
 * Service for the app's own API: works like ApiServiceKieskompas against the base URL in
 * api_server_url. Its answers wrap their payload in "data".
 */
@ComponentScope(ComponentScope.Scope.SINGLETON)
public class ApiService extends ApiServiceKieskompas
{
    @Override
    public String getUrl(String path)
    {
        return getContext().getString(R.string.api_server_url) + path;
    }
}
