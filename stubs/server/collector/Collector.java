// Stand-in for the collector web service, which cannot be had here: a small HTTPS server on this machine
// for the host name collector.example. It decodes each form-encoded submitData request, keeps the entry by its sync id
// and answers "done"; without a sync id it keeps nothing and says so.
package collector;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import okhttp3.OkHttpClient;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class Collector {
	public final Map<String, Map<String, String>> entries = Collections.synchronizedMap(new LinkedHashMap<>());
	private final HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("collector.example").build();
	private final com.sun.net.httpserver.HttpsServer server;

	public Collector() throws java.io.IOException {
		server = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		server.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslContext()));
		server.createContext("/submitData/", exchange -> {
			Map<String, String> entry = new LinkedHashMap<>();
			for (String pair : exchange.getRequestURI().getRawPath().substring("/submitData/".length()).split("&")) {
				String[] keyValue = pair.split("=", 2);
				entry.put(java.net.URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? java.net.URLDecoder.decode(keyValue[1], "UTF-8") : "");
			}
			String sync = entry.get("sync");
			String answer = sync == null || sync.isEmpty() ? "no sync id" : "done";
			if (answer.equals("done"))
				entries.put(sync, entry);
			byte[] body = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}
	/** The app's client, pointed at this server: collector.example resolves here and its certificate is trusted. */
	public OkHttpClient pointAtThis(OkHttpClient client) {
		HandshakeCertificates trust = new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build();
		return client.newBuilder().dns(host -> host.equals("collector.example") ? Collections.singletonList(InetAddress.getLoopbackAddress()) : okhttp3.Dns.SYSTEM.lookup(host))
				.sslSocketFactory(trust.sslSocketFactory(), trust.trustManager()).build();
	}
	public void stop() {
		server.stop(0);
	}
}
