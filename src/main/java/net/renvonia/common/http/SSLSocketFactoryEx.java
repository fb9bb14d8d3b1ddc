package net.renvonia.common.http;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HttpClient socket factory for client-certificate HTTPS: presents the key store's certificate
 * and trusts the servers the trust store names.
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {

	public SSLSocketFactoryEx(KeyStore keyStore, String keyStorePassword, KeyStore trustStore)
			throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
			UnrecoverableKeyException {
		super(keyStore, keyStorePassword, trustStore);
	}
}
