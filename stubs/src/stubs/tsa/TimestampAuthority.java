/*
 * Stand-in for an RFC 3161 timestamp authority, for tests: none can be reached from here. It listens on
 * 127.0.0.1 on the port it is given (0: any free one) and answers timestamp queries (a POST of
 * application/timestamp-query, RFC 3161 3.4) with a timestamp reply: the hash in the query is signed with the
 * nonce and the time into a timestamp token, by its own key and self-signed certificate (extended key usage
 * timeStamping, critical, as RFC 3161 2.3 asks). A query of an unknown hash algorithm gets a rejection; a body
 * that is no query gets HTTP 400.
 */
package stubs.tsa;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

public final class TimestampAuthority implements AutoCloseable {

    // the authority's policy: an OID of the private test arc (2.999, ITU-T X.660 example arc)
    private static final ASN1ObjectIdentifier POLICY = new ASN1ObjectIdentifier("2.999.3161.1");
    private static final String SIGNATURE = "SHA256withRSA";

    private final X509Certificate certificate;
    private final TimeStampResponseGenerator responses;
    private final AtomicLong serialNumber = new AtomicLong();
    private final HttpServer server;

    public TimestampAuthority(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair key = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Test Timestamp Authority");
        long now = System.currentTimeMillis();
        // The certificate is valid only from an hour before the authority starts to a day after,
        // and each instance makes a new key, so a token can be checked only against the
        // certificate of the instance that signed it.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
            new Date(now - 3600_000L), new Date(now + 24 * 3600_000L), name, key.getPublic());
        builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
        ContentSigner signer = new JcaContentSignerBuilder(SIGNATURE).build(key.getPrivate());
        certificate = new JcaX509CertificateConverter().getCertificate(builder.build(signer));

        TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(
            new JcaSimpleSignerInfoGeneratorBuilder().build(SIGNATURE, key.getPrivate(), certificate),
            new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256)),
            POLICY);
        tokens.addCertificates(new JcaCertStore(Collections.singletonList(certificate)));
        responses = new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        byte[] reply;
        try (InputStream in = exchange.getRequestBody()) {
            reply = reply(in);
        } catch (Exception e) {
            reply = null;
        }
        int status = reply == null ? 400 : 200;
        exchange.getResponseHeaders().set("Content-Type", "application/timestamp-reply");
        exchange.sendResponseHeaders(status, reply == null ? -1 : reply.length);
        if (reply != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        }
        exchange.close();
    }

    /** The timestamp reply to a DER encoded query: a token for its hash, or a rejection. */
    private byte[] reply(InputStream query) throws IOException, TSPException {
        TimeStampRequest request = new TimeStampRequest(query);
        return responses.generate(request, BigInteger.valueOf(serialNumber.incrementAndGet()), new Date()).getEncoded();
    }

    /** The URL the authority answers at. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The certificate the tokens are signed with. */
    public X509Certificate getCertificate() {
        return certificate;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
