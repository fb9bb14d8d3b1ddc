package net.renvonia.common.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds the key stores and the SSLContext for client-certificate HTTPS: the client key from a
 * PKCS12 file, the trusted CA from a PEM file.
 */
public class SSLContextFactory {

	private static SSLContextFactory s_instance = null;

	public static synchronized SSLContextFactory getInstance() {
		if (s_instance == null) {
			s_instance = new SSLContextFactory();
		}
		return s_instance;
	}

	/**
	 * Reads a PKCS12 key store (client certificate and key) with the given password.
	 */
	public KeyStore loadPKCS12KeyStore(InputStream cerInput, String password)
			throws GeneralSecurityException, IOException {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(cerInput, password == null ? null : password.toCharArray());
		return keyStore;
	}

	/**
	 * Reads every certificate of a PEM (or DER) file into a new trust store, as "ca0", "ca1"...
	 */
	public KeyStore loadPEMTrustStore(InputStream caInput)
			throws GeneralSecurityException, IOException {
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		Collection<? extends Certificate> certs = cf.generateCertificates(caInput);
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		trustStore.load(null, null);
		int i = 0;
		for (Certificate cert : certs) {
			trustStore.setCertificateEntry("ca" + i, cert);
			i++;
		}
		return trustStore;
	}

	/**
	 * An SSLContext that presents the PKCS12 client certificate and trusts the PEM CA.
	 */
	public SSLContext makeContext(InputStream cerInput, String password, InputStream caInput)
			throws GeneralSecurityException, IOException {
		KeyStore keyStore = loadPKCS12KeyStore(cerInput, password);
		KeyStore trustStore = loadPEMTrustStore(caInput);

		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password == null ? null : password.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trustStore);

		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return context;
	}

	/**
	 * Reads the stream to its end as UTF-8 text.
	 */
	public static String readFully(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = is.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		return new String(out.toByteArray(), "UTF-8");
	}
}
