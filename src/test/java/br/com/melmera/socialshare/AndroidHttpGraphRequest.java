package br.com.melmera.socialshare;

import com.facebook.GraphRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Host's part, listed in robolectric.properties: Android's HttpURLConnection sends a GET with chunked streaming
 * set, the JVM's refuses it ("doOutput=false"); GraphRequest's connection is made as the SDK does, minus that mode.
 */
@Implements(value = GraphRequest.class, isInAndroidSdk = false)
public class AndroidHttpGraphRequest {

    @Implementation
    protected static HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("User-Agent", ReflectionHelpers.<String>callStaticMethod(GraphRequest.class, "getUserAgent"));
        connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
        return connection;
    }
}
