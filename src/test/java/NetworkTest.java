/*
 * Checks the network pieces on the emulator: a CommandCallback wired to a NetworkScreen, and a
 * ConnectionThread that, once run, leaves its HTTP connection and input unusable. The second test
 * gets a real response from an HttpServer on the loopback address, so the connection has open
 * streams to close.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

@RunWith(OnEmulator.class)
public class NetworkTest
{
    @Test
    public void callbackPutsItsCommandOnTheScreenAndShowsErrorsThere() throws Exception
    {
        NetworkScreen screen = new NetworkScreen("net");
        Command command = new Command("Retry", Command.SCREEN, 1);
        CommandCallback callback = new CommandCallback(screen, command);
        callback.onAttach();
        // getCommands is called through reflection, with access forced, to see that onAttach added
        // the command.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        assertTrue(((Vector) commands.invoke(screen)).contains(command));
        IOException error = new IOException("no route");
        callback.onError(error);
        // Form.append of a String adds a StringItem, so the first item holds the error's text.
        assertEquals(error.toString(), ((StringItem) screen.get(0)).getText());
    }

    @Test
    public void connectionThreadClosesTheConnectionAndItsStreams() throws Exception
    {
        // Port 0 takes any free port; the URL reads the chosen port back from the server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler()
        {
            public void handle(HttpExchange exchange) throws IOException
            {
                // The handler answers each request with status 200 and the two-byte body "ok".
                exchange.sendResponseHeaders(200, 2);
                exchange.getResponseBody().write(new byte[] { 'o', 'k' });
                exchange.close();
            }
        });
        server.start();
        try
        {
            ConnectionThread thread = new ConnectionThread();
            thread.connection = (HttpConnection) Connector.open("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            thread.connection.setRequestMethod(HttpConnection.POST);
            thread.output = thread.connection.openOutputStream();
            // Writes one byte of request body, so the POST has content to send before the input
            // opens.
            thread.output.write(1);
            thread.input = thread.connection.openInputStream();
            thread.start();
            // join waits for run to finish, so the closes are done before the checks.
            thread.join();
            // Opening the input already ends the JDK's request output, so only the connection and
            // the input show the close.
            assertFails(thread.connection, thread.input);
        }
        finally
        {
            server.stop(0);
        }
    }

    private static void assertFails(HttpConnection connection, InputStream input)
    {
        // fail throws an AssertionError, which the IOException catch does not take. A call that
        // still works therefore fails the test.
        try
        {
            connection.getResponseCode();
            fail("connection still open");
        }
        catch (IOException expected)
        {
        }
        try
        {
            input.read();
            fail("input still open");
        }
        catch (IOException expected)
        {
        }
    }
}
