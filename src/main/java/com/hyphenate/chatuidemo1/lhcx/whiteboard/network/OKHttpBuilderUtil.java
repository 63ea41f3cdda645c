/*
 * Supplies fresh OkHttp client builders for plain HTTP and WebSocket use, and can turn an embedded
 * PEM certificate into an SSLSocketFactory. The factory method parses the certificate and places
 * it in an empty in-memory key store. It then uses that store as both the trust source and the key
 * source of a TLS context. Both public builders return a default OkHttpClient.Builder with no
 * socket factory applied.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;

public class OKHttpBuilderUtil {
	/**
	 * PEM text parsed as an X.509 certificate; the X.509 parser requires the BEGIN and END
	 * markers.
	 */
	private static final String CRT = "-----BEGIN CERTIFICATE-----\n" +
			"MIIFrTCCBJWgAwIBAgIQC1cwSUqTDxAoJi6R6gOfMzANBgkqhkiG9w0BAQsFADBe\n" +
			"MQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMRkwFwYDVQQLExB3\n" +
			"d3cuZGlnaWNlcnQuY29tMR0wGwYDVQQDExRSYXBpZFNTTCBSU0EgQ0EgMjAxODAe\n" +
			"Fw0xODA5MTkwMDAwMDBaFw0xOTA5MTkxMjAwMDBaMBUxEzARBgNVBAMMCiouZnFj\n" +
			"eC50b3AwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCo/FuW2HWaSUbG\n" +
			"WNzZ7oyWF82G4cUELSaTE4LjDYB61SaO8EkVNTLnAxYcQDCiGvpMfuSJ/wKsF7Pt\n" +
			"b6erea8GMKRUSd1hYGuj/MIS5gAf5F8+qK8NaXenVX5qinvoO4xH493d1Ba4Fr4E\n" +
			"+P/MX1ZgkdzZRZOwRBsxzIC37dd4h/iDOQl9yhbL0Q4gji6EFCKyANE8rqZ86XSi\n" +
			"Aa97RQnvJaQnCkbKDX8+cqZeSEzxBnTniFfuimSj2XLtQOi7RcOnZ/tZkCzQ8m1C\n" +
			"rwHqJ10LAgqfAqRmf7SHUPSXgJ1IjswhisJRDm1ITxPLO7vilyR6dCnQdRLYiBXo\n" +
			"4lHPcu/HAgMBAAGjggKuMIICqjAfBgNVHSMEGDAWgBRTyhdZ/GvAAyEvGq7kqqgc\n" +
			"glbadTAdBgNVHQ4EFgQUqO3v8D/u1jc3LSq/1m9cTkYfjMQwHwYDVR0RBBgwFoIK\n" +
			"Ki5mcWN4LnRvcIIIZnFjeC50b3AwDgYDVR0PAQH/BAQDAgWgMB0GA1UdJQQWMBQG\n" +
			"CCsGAQUFBwMBBggrBgEFBQcDAjA+BgNVHR8ENzA1MDOgMaAvhi1odHRwOi8vY2Rw\n" +
			"LnJhcGlkc3NsLmNvbS9SYXBpZFNTTFJTQUNBMjAxOC5jcmwwTAYDVR0gBEUwQzA3\n" +
			"BglghkgBhv1sAQIwKjAoBggrBgEFBQcCARYcaHR0cHM6Ly93d3cuZGlnaWNlcnQu\n" +
			"Y29tL0NQUzAIBgZngQwBAgEwdQYIKwYBBQUHAQEEaTBnMCYGCCsGAQUFBzABhhpo\n" +
			"dHRwOi8vc3RhdHVzLnJhcGlkc3NsLmNvbTA9BggrBgEFBQcwAoYxaHR0cDovL2Nh\n" +
			"Y2VydHMucmFwaWRzc2wuY29tL1JhcGlkU1NMUlNBQ0EyMDE4LmNydDAJBgNVHRME\n" +
			"AjAAMIIBBgYKKwYBBAHWeQIEAgSB9wSB9ADyAHcA7ku9t3XOYLrhQmkfq+GeZqMP\n" +
			"fl+wctiDAMR7iXqo/csAAAFl8O0mmwAABAMASDBGAiEAtP4JtDdQvig2CoMvAg3C\n" +
			"Jf27Xc1jUopiDHAI95mO+vMCIQDqSMev7M1d2HMXt6iWa0KhKgBJK58TzXSVvsbb\n" +
			"vPteTgB3AId1v+dZfPiMQ5lfvfNu/1aNR1Y2/0q1YMG06v9eoIMPAAABZfDtJzIA\n" +
			"AAQDAEgwRgIhALFffhbmtObBmzrFytXbSBSLngYK2UlE8kz46t6r+Y40AiEAv+Cn\n" +
			"oOVyfXLxzXEAz5QcXJ15qkv283xZ5svtAPx8EeIwDQYJKoZIhvcNAQELBQADggEB\n" +
			"AFzfDuNT+yJ/Sl8vntkXAMhGFa2YCwAIb828fzmMhflxNJJlHHvYiMpGLtbuNvZu\n" +
			"TJN6TkEQJ9HnaOlIJsrPqpmZHYEWUXv2vllEwyb7m6itGSKSznmh+KcCj6mMell3\n" +
			"WLLxmbOPKo3QBWk1hVLe3YDx2HqXY2ou2Jyf683K8Vo3biF2lT2rzUgaya0ZNyn0\n" +
			"UlzGtx9PdDExl8aSHj5YYcAhuStVDFAHWvIh6O9wb5GYfD5jfv75kztMINuix2dL\n" +
			"uQxazzxdt0hozJroi2nytBPMgw4c8/33cni0Cssp6O+6tHoQ27wr5kXVU/myBzvS\n" +
			"tVYEW79avD6FB7ZOwoTNodI=\n" +
			"-----END CERTIFICATE-----";

	/**
	 * Returns null if any step throws one of the listed checked exceptions, since each is only
	 * printed; callers must handle a null factory.
	 */
	private static SSLSocketFactory getSSLSocketFactory(){
		SSLSocketFactory factory = null;
		CertificateFactory cf;
		try {
			// Asks for the provider registered as "BC"; if none is registered,
			// NoSuchProviderException is caught and the method returns null.
			cf = CertificateFactory.getInstance("X.509","BC");
			// The PEM text is ASCII, so the platform default charset used by getBytes encodes it
			// the same way on any device.
			Certificate cer = cf.generateCertificate(new ByteArrayInputStream(CRT.getBytes()));
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream creates an empty key store, and this must happen before
			// any entry can be set.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("certificate", cer);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm());
			// The resulting trust managers accept only servers whose chain leads to the single
			// stored certificate, not the system's default roots.
			tmf.init(keyStore);

			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			// The store holds only a certificate entry and no private key, so the key managers
			// built here have no client key to offer.
			kmf.init(keyStore, "555".toCharArray());

			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(kmf.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());

			factory = sc.getSocketFactory();

		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return factory;
	}

	/**
	 * Returns a new default builder on each call, so settings added by one caller don't affect
	 * another.
	 */
	public static OkHttpClient.Builder getOKHttpBuilder(){
		return new OkHttpClient.Builder();
	}

	/**
	 * Also a new default builder; any WebSocket-specific settings are left to the caller.
	 */
	public static OkHttpClient.Builder getWSOKHttpBuilder(){
		return new OkHttpClient.Builder();
	}

}
