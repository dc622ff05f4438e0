/*
 * Routes the app's calls to the social network's API (host i.instagram.com) to the local ApiServer
 * stand-in, and keeps every other network destination of a test run on this machine.
 */
package stubs.server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.List;
import java.util.Locale;

public final class ApiUrlHandlerFactory implements URLStreamHandlerFactory {

    static final String PORT_PROPERTY = "stubs.api.port";
    static final String INSTALLED_PROPERTY = "stubs.api.installed";
    static final String API_HOST = "i.instagram.com";

    /*
     * URLs made before the factory was set: they carry the JDK's own http/https handlers, which
     * new URL(context, spec) passes on to a URL of the same protocol. They are fixed values; the
     * port is read from the system property on every call, since test classes load this class in
     * several class loaders while the factory can be set only once per JVM.
     */
    private final URL jdkHttp;
    private final URL jdkHttps;

    private ApiUrlHandlerFactory(URL jdkHttp, URL jdkHttps) {
        this.jdkHttp = jdkHttp;
        this.jdkHttps = jdkHttps;
    }

    /**
     * Points i.instagram.com at 127.0.0.1:port (the ApiServer) for this JVM, and sends every other
     * non-loopback destination to a closed local port. Safe to call again, from any class loader,
     * for instance with the port of a newly started server.
     */
    public static void install(int port) {
        System.setProperty(PORT_PROPERTY, String.valueOf(port));
        ProxySelector.setDefault(new LocalOnlyProxySelector());
        synchronized (System.class) {
            if (System.getProperty(INSTALLED_PROPERTY) != null) {
                return;
            }
            try {
                URL jdkHttp = new URL("http://default.invalid/");
                URL jdkHttps = new URL("https://default.invalid/");
                URL.setURLStreamHandlerFactory(new ApiUrlHandlerFactory(jdkHttp, jdkHttps));
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            } catch (Error e) {
                throw new IllegalStateException("another URLStreamHandlerFactory is already set in this JVM", e);
            }
            System.setProperty(INSTALLED_PROPERTY, "true");
        }
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if ("http".equals(protocol)) {
            return new Handler(jdkHttp, jdkHttp, 80);
        }
        if ("https".equals(protocol)) {
            return new Handler(jdkHttp, jdkHttps, 443);
        }
        return null;
    }

    private static final class Handler extends URLStreamHandler {
        private final URL jdkHttp;
        private final URL jdkSameProtocol;
        private final int defaultPort;

        Handler(URL jdkHttp, URL jdkSameProtocol, int defaultPort) {
            this.jdkHttp = jdkHttp;
            this.jdkSameProtocol = jdkSameProtocol;
            this.defaultPort = defaultPort;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            if (API_HOST.equalsIgnoreCase(u.getHost())) {
                return apiUrl(u).openConnection(Proxy.NO_PROXY);
            }
            return new URL(jdkSameProtocol, u.toString()).openConnection();
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
            // The proxy argument is ignored for the API host, and the connection goes direct to
            // the local server, unlike the JDK's own handlers, which connect through the proxy
            // they are given.
            if (API_HOST.equalsIgnoreCase(u.getHost())) {
                return apiUrl(u).openConnection(Proxy.NO_PROXY);
            }
            return new URL(jdkSameProtocol, u.toString()).openConnection(proxy);
        }

        @Override
        protected int getDefaultPort() {
            return defaultPort;
        }

        /** The same path and query on the local server, with the JDK's own http handler. */
        private URL apiUrl(URL u) throws IOException {
            String port = System.getProperty(PORT_PROPERTY);
            if (port == null) {
                throw new IOException("no API stand-in port: system property " + PORT_PROPERTY + " is not set");
            }
            return new URL(jdkHttp, "http://127.0.0.1:" + port + u.getFile());
        }
    }

    /** Loopback goes direct; anything else goes to 127.0.0.1:9, where nothing listens. */
    private static final class LocalOnlyProxySelector extends ProxySelector {
        @Override
        public List<Proxy> select(URI uri) {
            // A null uri fails here with a NullPointerException, where the ProxySelector contract
            // calls for an IllegalArgumentException.
            String host = uri.getHost();
            if (host == null || isLoopback(host)) {
                return List.of(Proxy.NO_PROXY);
            }
            Proxy.Type type = "socket".equalsIgnoreCase(uri.getScheme()) ? Proxy.Type.SOCKS : Proxy.Type.HTTP;
            return List.of(new Proxy(type, new InetSocketAddress("127.0.0.1", 9)));
        }

        /**
         * Null arguments pass without error here, although the ProxySelector contract has
         * connectFailed throw an IllegalArgumentException for them.
         */
        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
            // nothing to remember
        }

        private static boolean isLoopback(String host) {
            String h = host.toLowerCase(Locale.ROOT);
            if (h.startsWith("[") && h.endsWith("]")) {
                h = h.substring(1, h.length() - 1);
            }
            return h.equals("localhost") || h.startsWith("127.") || h.equals("::1") || h.equals("0:0:0:0:0:0:0:1");
        }
    }
}
