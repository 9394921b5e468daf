// Launcher of the web stand-in (webstandin.WebServer) for tests and the start command. The server
// runs as a separate JVM (an in-process JDK TLS server breaks under Robolectric's Conscrypt) on
// 127.0.0.1:443 and :80. ensureRunning() returns once a server with this build's keystore and data
// file answers; it starts one if none does. The started server ends with the JVM that started it.
package webstandin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

public final class WebStandIn {

    private static Process process;

    private WebStandIn() {
    }

    /** Keystore from system property stub.keystore (else target/tls/server.p12), data from stubs/web/data.json. */
    public static void ensureRunning() {
        String base = System.getProperty("basedir", System.getProperty("user.dir"));
        String keystore = System.getProperty("stub.keystore", new File(base, "target/tls/server.p12").getPath());
        ensureRunning(keystore, new File(base, "stubs/web/data.json").getPath());
    }

    public static synchronized void ensureRunning(String keystore, String data) {
        String id = identity(keystore, data);
        File log = new File(System.getProperty("webstandin.log",
                new File(new File(keystore).getAbsoluteFile().getParentFile().getParentFile(), "web-standin.log").getPath()));
        long deadline = System.currentTimeMillis() + 120000;
        boolean told = false;
        while (true) {
            String running = runningIdentity();
            if (id.equals(running))
                return;
            if (running == null && (process == null || !process.isAlive())) {
                if (process != null)
                    throw new IllegalStateException("web stand-in exited with " + process.exitValue() + ", see " + log);
                process = start(keystore, data, log);
            } else if (running != null && !told) {
                System.out.println("web stand-in: another build's server holds 127.0.0.1:80/443, waiting for it to end");
                told = true;
            }
            if (System.currentTimeMillis() > deadline)
                throw new IllegalStateException("web stand-in not answering on 127.0.0.1:80 and :443, see " + log);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

    private static Process start(String keystore, String data, File log) {
        // Surefire names the test class path in surefire.test.class.path; elsewhere java.class.path has it.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        ProcessBuilder pb = new ProcessBuilder(java, "-Xmx128m", "-XX:+UseSerialGC", "webstandin.WebServer", keystore, data,
                "--exit-with-parent");
        pb.environment().put("CLASSPATH", cp);
        pb.redirectErrorStream(true);
        pb.redirectOutput(ProcessBuilder.Redirect.appendTo(log));
        try {
            final Process p = pb.start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            return p;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the web stand-in", e);
        }
    }

    /** What the server on 127.0.0.1:80 says it serves (GET /__standin), or null when nothing answers. */
    private static String runningIdentity() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 80), 500);
            s.setSoTimeout(3000);
            OutputStream out = s.getOutputStream();
            out.write(("GET " + WebServer.ID_PATH + " HTTP/1.0\r\nHost: localhost\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            InputStream in = s.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; )
                buf.write(b, 0, n);
            String reply = new String(buf.toByteArray(), StandardCharsets.UTF_8);
            int body = reply.indexOf("\r\n\r\n");
            return reply.startsWith("HTTP/1.1 200") && body > 0 ? reply.substring(body + 4).trim() : "";
        } catch (IOException e) {
            return null;
        }
    }

    /** SHA-256 of keystore and data file: tells this build's server from another build's. */
    static String identity(String keystore, String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(Files.readAllBytes(Paths.get(keystore)));
            md.update(Files.readAllBytes(Paths.get(data)));
            StringBuilder sb = new StringBuilder("webstandin ");
            for (byte x : md.digest())
                sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + keystore + " or " + data, e);
        }
    }
}
