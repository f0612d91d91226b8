package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the outside SMS gateway that SmsGonder posts to, which can't be had here. An HTTPS
 * server on 127.0.0.1 that takes the smspack XML at /smsgw-ws/sndblkex, reads the account (ka,
 * pwd, org), the message text and the numbers, and answers from them: "HATA: HESAP" when an
 * account field is missing or "null", else "OK <message id> <numbers accepted>". Its certificate
 * is the self-signed one the build makes with keytool (target/sms-gateway.jks).
 * Run: java -cp target/test-classes standin.SmsGateway [port] [keystore] [password]
 */
public class SmsGateway {

    private final HttpsServer server;
    private final AtomicInteger sonId = new AtomicInteger(1000);
    /** What the last request carried, for whoever checks what the gateway saw. */
    public volatile String ka, pwd, org, metin, nums;

    public SmsGateway(int port, String keystore, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/smsgw-ws/sndblkex", exchange -> {
            String cevap;
            try (InputStream in = exchange.getRequestBody()) {
                cevap = cevapla(in);
            } catch (Exception e) {
                cevap = "HATA: XML";
            }
            byte[] govde = cevap.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, govde.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(govde);
            }
        });
    }

    private String cevapla(InputStream in) throws Exception {
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        Element paket = xml.getDocumentElement();
        ka = paket.getAttribute("ka");
        pwd = paket.getAttribute("pwd");
        org = paket.getAttribute("org");
        metin = xml.getElementsByTagName("metin").item(0).getTextContent();
        nums = xml.getElementsByTagName("nums").item(0).getTextContent();
        for (String alan : new String[]{ka, pwd, org}) {
            if (alan.isEmpty() || alan.equals("null")) {
                return "HATA: HESAP";
            }
        }
        int adet = 0;
        for (String numara : nums.split("[,\\s]+")) {
            if (!numara.isEmpty()) adet++;
        }
        return "OK " + sonId.incrementAndGet() + " " + adet;
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        String keystore = args.length > 1 ? args[1] : "target/sms-gateway.jks";
        String password = args.length > 2 ? args[2] : "changeit";
        new SmsGateway(port, keystore, password).start();
        System.out.println("SMS gateway stand-in on 127.0.0.1:" + port);
    }
}
