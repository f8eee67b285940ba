import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Form;

/**
 * Screen of the network code: it takes the commands that callbacks add and shows errors. Its
 * static helpers close a connection and its streams.
 */
public class NetworkScreen extends Form
{
    public NetworkScreen(String title)
    {
        super(title);
    }

    /** Shows the error's text on this screen. */
    public void handleError(Exception error)
    {
        // Each error appends one more item, so repeated errors stack up on the form.
        append(error.toString());
    }

    /** Closes the connection; a failure is swallowed, as for the streams below. */
    static void closeConnection(HttpConnection connection)
    {
        try
        {
            connection.close();
        }
        catch (Exception error)
        {
        }
    }

    /**
     * Closes the stream and swallows any failure, like closeConnection.
     */
    static void closeOutput(OutputStream output)
    {
        try
        {
            output.close();
        }
        catch (Exception error)
        {
        }
    }

    /**
     * Same as closeOutput, for the input side.
     */
    static void closeInput(InputStream input)
    {
        try
        {
            input.close();
        }
        catch (Exception error)
        {
        }
    }
}
