/*
 * Subclasses Apache's SSLSocketFactory but creates every socket from its own TLS SSLContext. The
 * key store passed to the constructor therefore reaches only the parent class and plays no part in
 * the sockets that these overrides return.
 */
package com.fennobex.comm.web.volley;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

class SSLSocketFactoryEx extends SSLSocketFactory
{
	SSLContext sslContext;

	public SSLSocketFactoryEx(KeyStore keyStore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException
	{
		super(keyStore);
		sslContext = SSLContext.getInstance("TLS");

		// 使用系统默认的证书校验
		sslContext.init(null, null, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException
	{
		// Layers TLS over a socket that is already connected; autoClose decides whether closing
		// the TLS socket also closes the underlying one.
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

	@Override
	public Socket createSocket() throws IOException
	{
		return sslContext.getSocketFactory().createSocket();
	}
}
