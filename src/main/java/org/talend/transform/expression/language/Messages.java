/*
 * Formats localized messages from the org.talend.transform.expression.language.messages bundle.
 * The bundle is loaded once, when the class is initialised, so a missing bundle makes class
 * initialisation fail.
 */
package org.talend.transform.expression.language;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

    private static final ResourceBundle MESSAGE_BUNDLE = ResourceBundle.getBundle("org.talend.transform.expression.language.messages"); //$NON-NLS-1$

    private Messages() {
    }

    /**
     * args fill MessageFormat placeholders such as {0} in the bundle text. An unknown msgId gives
     * back the id between exclamation marks, for example "!foo!", instead of throwing.
     */
    public static String getMessage(String msgId, Object... args) {
        try {
            String msg = MESSAGE_BUNDLE.getString(msgId);
            return MessageFormat.format(msg, args);
        } catch (MissingResourceException e) {
            return "!" + msgId + "!";
        }
    }
}
