package cz.elneza.emailvalidator.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import org.junit.After;
import org.junit.Test;

/**
 * Tests of the disposable domain list and of the missing-domain check.
 */
public class DisposableTest
{

  /**
   * The standard output in place before a test.
   */
  private final PrintStream out = System.out;

  /**
   * What main printed.
   */
  private final ByteArrayOutputStream capture = new ByteArrayOutputStream();

  /**
   * The server that serves the remote list, if a test started one.
   */
  private HttpServer server;

  /**
   * Restores the standard output, clears the URL property and stops the server.
   */
  @After
  public void tearDown()
  {
    System.setOut(out);
    // Cleared so later tests reach the default URL.
    System.clearProperty("disposable.url");
    if (server != null)
    {
      server.stop(0);
    }
  }

  /**
   * Listed domains are found, an ordinary one is not.
   */
  @Test
  public void lookupFindsListedDomainsOnly()
  {
    assertTrue(Disposable.disposableList.contains("mailinator.com"));
    assertTrue(Disposable.disposableList.contains("yopmail.com"));
    assertFalse(Disposable.disposableList.contains("gmail.com"));
  }

  /**
   * The check prints only the domains that the list lacks, lower-cased, then their count.
   *
   * @throws Exception the exception
   */
  @Test
  public void checkPrintsMissingDomainsAndCount() throws Exception
  {
    // The served list mixes a comment line, an upper-case copy of a listed domain and already
    // listed ones with two new ones; only the two new ones are printed, so the count is 2.
    String printed = runCheck(200, "# comment.test\nmailinator.com\nYOPMAIL.COM\npoczta.onet.pl\n"
        + "New-One.test\nnew-two.test\n");
    // println ends lines with the platform separator, so the expectation must too.
    String nl = System.lineSeparator();
    assertEquals("\"new-one.test\"," + nl + "\"new-two.test\"," + nl + "Missing 2 domains" + nl, printed);
  }

  /**
   * The check fails with an IOException and prints nothing when the list can't be had.
   *
   * @throws Exception the exception
   */
  @Test
  public void checkFailsWithoutPrintingOnHttpError() throws Exception
  {
    try
    {
      runCheck(404, "new-one.test\n");
      fail("IOException expected");
    }
    catch (IOException e)
    {
      // Even partial output before the failure would break this.
      assertEquals("", capture.toString("UTF-8"));
    }
  }

  /**
   * Serves the body with the status on 127.0.0.1, points the check at it and runs main.
   *
   * @param status the HTTP status to answer with
   * @param body the list to serve
   * @return what main printed
   * @throws Exception the exception
   */
  private String runCheck(final int status, String body) throws Exception
  {
    final byte[] bytes = body.getBytes("UTF-8");
    // Port 0 lets the system pick a free port, which the URL then reads back.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange ->
    {
      // The 404 still carries a body, so the check has to fail on the status, not on an empty
      // list.
      exchange.sendResponseHeaders(status, bytes.length);
      try (OutputStream os = exchange.getResponseBody())
      {
        os.write(bytes);
      }
    });
    server.start();
    System.setProperty("disposable.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/list");
    System.setOut(new PrintStream(capture, true, "UTF-8"));
    Disposable.main(new String[0]);
    return capture.toString("UTF-8");
  }
}
