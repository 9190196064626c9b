/*
 * Stand-in for the provider's account directory, shared by the stand-in servers: the addresses
 * that can sign in, their passwords and the access tokens issued for them. The sign-in stand-in
 * issues tokens here; the mail stand-in takes a request's token to mean the address it was issued
 * to, and refuses tokens it does not know.
 */
package standin;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class Accounts {

    private final SecureRandom random = new SecureRandom();
    private Consumer<String> addressListener = address -> { };
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> addressByToken = new HashMap<>();
    // Addresses that sign in only with the authorization code grant, with their brand.
    private final Map<String, String> codeGrantBrands = new HashMap<>();

    /**
     * Adds the address with its password (or sets a new password) and issues an access token for
     * it.
     */
    public synchronized String add(String address, String password) {
        passwords.put(address, password);
        addressListener.accept(address);
        return issueToken(address);
    }

    /**
     * Tells the listener of every address added, as the mail stand-in's DNS entries follow them.
     */
    synchronized void onAddressAdded(Consumer<String> listener) {
        addressListener = listener;
    }

    /**
     * A new access token for the address, or null when the address is unknown or the password
     * wrong.
     */
    public synchronized String signIn(String address, String password) {
        String known = passwords.get(address);
        return known != null && known.equals(password) ? issueToken(address) : null;
    }

    /**
     * From now on the sign-in answers a password sign-in of the address with its demand for the
     * authorization code grant, naming the brand by its key (the form the app keeps, not its number).
     */
    public synchronized void demandCodeGrant(String address, String brand) {
        codeGrantBrands.put(address, brand);
    }

    /**
     * The brand named with the demand for the code grant, or null where the password grant is
     * taken.
     */
    synchronized String codeGrantBrand(String address) {
        return codeGrantBrands.get(address);
    }

    /**
     * Whether the address can sign in at all.
     */
    public synchronized boolean knows(String address) {
        return passwords.containsKey(address);
    }

    /**
     * A new access token for a known address, for a grant that was checked elsewhere (an
     * authorization code); null for an unknown address.
     */
    public synchronized String issue(String address) {
        return passwords.containsKey(address) ? issueToken(address) : null;
    }

    /**
     * The address the token was issued to, or null for a token never issued.
     */
    public synchronized String addressOf(String token) {
        return token == null ? null : addressByToken.get(token);
    }

    /**
     * Forgets an issued token, as when the provider ends a session: the mail stand-in refuses it
     * from then on.
     */
    public synchronized void forget(String token) {
        addressByToken.remove(token);
    }

    private String issueToken(String address) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        addressByToken.put(token.toString(), address);
        return token.toString();
    }
}
