/*
 * Answers JAAS login prompts from a GSSCredentials object: name prompts get its principal,
 * password prompts get its password, and text output is only logged. handle walks the callback
 * array in order and defers any confirmation until the others are done. A confirmation is rendered
 * as a numbered option list, logged, and answered with the callback's default option without
 * reading any input. Unrecognised callback, message or option types raise
 * UnsupportedCallbackException.
 */
package au.net.evnoto.security.auth.gss;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/** An implementation of {@link CallbackHandler} for use with a {@link GSSCredentials} implementation
 * 
 * The following callbacks are supported:
 * 
 * <ul>
 * <li>TextOutputCallback
 * <li>NameCallback
 * <li>PasswordCallback
 * <li>ConfirmationCallback
 * </ul>
 */
public class GSSCredentialCallbackHandler implements CallbackHandler {
    private static final Logger LOGGER = Logger
            .getLogger(GSSCredentialCallbackHandler.class.getName());

    /**
     * Source of the name and password answers; the constructor rejects null, so handle never has
     * to check it.
     */
    private GSSCredentials credentials;

    public GSSCredentialCallbackHandler(GSSCredentials credentials) {
        if (credentials == null) {
            throw new IllegalArgumentException(
                    "Non-null credentials must be supplied");
        }
        this.credentials = credentials;
    }

    public void handle(Callback[] callbacks) throws IOException,
            UnsupportedCallbackException {
        // The confirmation is held back until every other callback is answered; if several arrive,
        // only the last one is kept.
        ConfirmationCallback confirmation = null;

        for (Callback callback : callbacks) {
            if (callback instanceof TextOutputCallback) {
                handleOutputCallback((TextOutputCallback)callback);
            } else if (callback instanceof NameCallback) {
                ((NameCallback)callback).setName(credentials.getPrincipal());
            } else if (callback instanceof PasswordCallback) {
                handlePasswordCallback((PasswordCallback)callback);
            } else if (callback instanceof ConfirmationCallback) {
                confirmation = (ConfirmationCallback)callback;
            } else  {
                // Throwing here stops the loop, so callbacks earlier in the array have already
                // been filled in.
                throw new UnsupportedCallbackException(callback);
            }
        }

        if (confirmation != null) {
            handleConfirmationCallback(confirmation);
        }
    }

    private void handlePasswordCallback(PasswordCallback callback)
            throws IOException {
        String password = credentials.getPassword();

        // A blank password such as three spaces counts as empty, while a non-blank one is passed
        // on untrimmed, surrounding spaces included.
        if (password != null && password.trim().length() != 0) {
            callback.setPassword(password.toCharArray());
        } else  {
            LOGGER.log(Level.INFO, "Empty password");
            // clear any previously set password
            callback.clearPassword();
        }
    }

    private void handleOutputCallback(TextOutputCallback textOutputCallback)
            throws UnsupportedCallbackException
    {
        StringBuilder text = new StringBuilder();
        // INFORMATION and any other message type get no prefix, and a null message leaves just the
        // prefix, for example "Warning: ".
        switch (textOutputCallback.getMessageType()) {
            case TextOutputCallback.WARNING:
                text.append("Warning: ");
                break;
            case TextOutputCallback.ERROR:
                text.append("Error: ");
                break;
        }

        String message = textOutputCallback.getMessage();
        if (message != null) {
            text.append(message);
        }

        // output
        LOGGER.log(Level.INFO, "TextOutput: {0}", text.toString());
    }

    private void handleConfirmationCallback(ConfirmationCallback confirmation)
            throws IOException, UnsupportedCallbackException {
        // The prompt is built in memory so it can be logged as a single entry instead of being
        // written to a console.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        PrintWriter out = new PrintWriter(stream);

        // get the message
        String message = getConfirmationMessage(confirmation);
        if (message != null && message.trim().length() > 0) {
            out.println(message);
        }

        int defaultOption = confirmation.getDefaultOption();
        Option[] options = getOptions(confirmation);

        // Options are numbered by array position, and the default is matched by value; for
        // YES_NO_OPTION with default NO this logs "0. Yes" and "1. No [default]".
        for (int i=0; i<options.length; i++) {
            out.println(i + ". " + options[i].name + (options[i].value == defaultOption ? " [default]" : ""));
        }

        // the prompt is only logged; no response is read
        out.print("Enter a number: ");
        out.flush();

        LOGGER.log(Level.INFO, "Confirmation: {0}", stream.toString());

        // The value that select returns is passed to setSelectedIndex unchanged.
        int selectedIndex = select(options, defaultOption);

        confirmation.setSelectedIndex(selectedIndex);

        LOGGER.log(Level.INFO, "Selected {0}", selectedIndex);
    }

    // always chooses the default option
    private int select(Option options[], int defaultOption) {
        // Scans for the option whose value equals defaultOption and returns that value, so both
        // return paths give defaultOption.
        for (Option option : options) {
            if (option.value == defaultOption) {
                return option.value;
            }
        }
        return defaultOption;
    }

    private String getConfirmationMessage(ConfirmationCallback confirmation)
            throws  UnsupportedCallbackException {
        StringBuilder message = new StringBuilder();
        int messageType = confirmation.getMessageType();
        switch (messageType) {
        case ConfirmationCallback.WARNING:
            message.append("Warning: ");
            break;
        case ConfirmationCallback.ERROR:
            message.append("Error: ");
            break;
        case ConfirmationCallback.INFORMATION:
            // no prefix
            break;
        // Any message type outside the three recognised ones aborts the whole confirmation with
        // UnsupportedCallbackException.
        default:
            throw new UnsupportedCallbackException(confirmation,
                    "Unrecognized message type: " + messageType);
        }
        // A null prompt leaves only the prefix, which is still non-blank for WARNING and ERROR and
        // so still gets printed.
        String prompt = confirmation.getPrompt();
        if (prompt != null) {
            message.append(prompt);
        }
        return message.toString();
    }


    /**
     * Pairs a display name with the ConfirmationCallback constant, or the array position, that it
     * stands for.
     */
    private static class Option {
        private String name;
        private int value;

        Option(String name, int value) {
            this.name = name;
            this.value = value;
        }
    }

    private Option[] getOptions(ConfirmationCallback confirmationCallback)
            throws UnsupportedCallbackException {
        Option[] options;
        int optionType = confirmationCallback.getOptionType();

        switch (optionType) {
        case ConfirmationCallback.YES_NO_OPTION:
            options = new Option[] {
                new Option("Yes", ConfirmationCallback.YES),
                new Option("No", ConfirmationCallback.NO)
            };
            break;
        case ConfirmationCallback.YES_NO_CANCEL_OPTION:
            options = new Option[] {
                new Option("Yes", ConfirmationCallback.YES),
                new Option("No", ConfirmationCallback.NO),
                new Option("Cancel", ConfirmationCallback.CANCEL)
            };
            break;
        case ConfirmationCallback.OK_CANCEL_OPTION:
            options = new Option[] {
                new Option("OK", ConfirmationCallback.OK),
                new Option("Cancel", ConfirmationCallback.CANCEL)
            };
            break;
        case ConfirmationCallback.UNSPECIFIED_OPTION:
            // Custom options take their array position as value, so {"Retry", "Skip"} gives values
            // 0 and 1, and a default option given as a position matches by value.
            String[] optionStrings = confirmationCallback.getOptions();
            options = new Option[optionStrings.length];
            for (int i=0; i<options.length; i++) {
                options[i] = new Option(optionStrings[i], i);
            }
            break;
        default:
            // Unknown option types are rejected before any option is listed or chosen.
            throw new UnsupportedCallbackException(confirmationCallback,
                    "Unrecognized option type: " + optionType);
        }

        return options;
    }
}
