/*
 * Checks incoming and outgoing connections for each security type against one GreenMail server
 * that runs every protocol, plain and implicit SSL, on free ports. The default SSLContext is
 * replaced with one that accepts any certificate. The finally block both restores it and stops the
 * server, so a failed assertion leaves neither behind for later tests. Success is an empty string
 * from both EmailFetcher.checkServer and AccountConfig.checkOutgoing.
 */
package com.ixraro.curvemail.background;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.SecurityType;
import com.ixraro.curvemail.TestSupport;
import com.ixraro.curvemail.util.AccountConfig;
import com.ixraro.curvemail.util.MailFolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import static org.junit.Assert.assertEquals;

/**
 * The account's security setting picks the connection: SSL reaches the servers' implicit-SSL
 * ports (the test trusts GreenMail's self-signed certificate), TLS still logs in on a server
 * that offers no STARTTLS.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SecureMailTest {

	@Test
	public void securityTypesConnect() throws Exception {
		// Kept so that finally can put it back.
		SSLContext original = SSLContext.getDefault();
		SSLContext trustAll = SSLContext.getInstance("TLS");
		trustAll.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String type) { }
			public void checkServerTrusted(X509Certificate[] chain, String type) { }
			public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
		} }, null);
		// Set before the service starts and before any connection opens, so every SSL handshake in
		// the test goes through it.
		SSLContext.setDefault(trustAll);
		TestSupport.reset();
		TestSupport.startService();
		GreenMail mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.ALL));
		mail.start();
		try {
			// false gives an IMAP account (ian) and true a POP3 one (pat); both also send through
			// SMTPS.
			for (boolean pop3 : new boolean[] { false, true }) {
				Account account = TestSupport.account(mail, pop3 ? "pat" : "ian", pop3);
				account.setIncomingSecurity(SecurityType.SSL);
				// The SSL ports are read from the running server, since dynamicPort picks them at
				// start.
				account.setIncomingPort(pop3 ? mail.getPop3s().getPort() : mail.getImaps().getPort());
				account.setOutgoingSecurity(SecurityType.SSL);
				account.setOutgoingPort(mail.getSmtps().getPort());
				assertEquals("", new EmailFetcher().checkServer(account, MailFolder.INBOX));
				assertEquals("", AccountConfig.checkOutgoing(account));
			}
			// tia keeps the ports TestSupport.account gave it, which the SSL loop above had to
			// replace.
			Account tls = TestSupport.account(mail, "tia", false);
			tls.setIncomingSecurity(SecurityType.TLS);
			tls.setOutgoingSecurity(SecurityType.TLS);
			assertEquals("", new EmailFetcher().checkServer(tls, MailFolder.INBOX));
			assertEquals("", AccountConfig.checkOutgoing(tls));
		} finally {
			mail.stop();
			SSLContext.setDefault(original);
		}
	}
}
