/*
 * Rebuilds a server's certificate chain as leaf, then intermediates, then trust anchor. It starts
 * with the first certificate and repeatedly asks the trust-anchor finder for an anchor for the
 * last certificate added. If there is none, it searches the remaining sent certificates for the
 * one whose key verifies the current certificate. For example, [leaf, intermediate] with a
 * self-signed root anchor gives [leaf, intermediate, root].
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Builds the chain by following issuers (each signed by the next) until a trust anchor is reached.
 */
public class ChainCleanerImpl extends CertificateChainCleaner {

    /**
     * Caps the number of rounds, so a chain that needs more signers than this fails rather than
     * looping.
     */
    private static final int MAX_SIGNERS = 9;

    private final TrustManagerExtractor trustAnchorFinder;

    public ChainCleanerImpl(TrustManagerExtractor trustAnchorFinder) {
        this.trustAnchorFinder = trustAnchorFinder;
    }

    @Override
    public List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
        Deque<Certificate> queue = new ArrayDeque<>(chain);
        List<Certificate> result = new ArrayList<>();
        // An empty input chain makes removeFirst throw NoSuchElementException.
        result.add(queue.removeFirst());
        boolean foundTrustedCertificate = false;

        followIssuerChain:
        for (int c = 0; c < MAX_SIGNERS; c++) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);
            X509Certificate trustedCert = trustAnchorFinder.findTrustAnchor(toVerify);
            if (trustedCert != null) {
                // A leaf that is itself the anchor is not added a second time.
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }
                // Stops at a self-signed anchor. Otherwise the loop continues upward from the
                // anchor that was just added.
                if (verifySignature(trustedCert, trustedCert)) {
                    return result;
                }
                foundTrustedCertificate = true;
                continue;
            }
            for (Iterator<Certificate> i = queue.iterator(); i.hasNext(); ) {
                X509Certificate signingCert = (X509Certificate) i.next();
                if (verifySignature(toVerify, signingCert)) {
                    i.remove();
                    result.add(signingCert);
                    continue followIssuerChain;
                }
            }
            // Once an anchor has been found, running out of signers returns the chain built so far
            // instead of failing.
            if (foundTrustedCertificate) {
                return result;
            }
            throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
        }
        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    private boolean verifySignature(X509Certificate toVerify, X509Certificate signingCert) {
        // Comparing names first skips the signature check for certificates that cannot be the
        // issuer.
        if (!toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) {
            return false;
        }
        try {
            toVerify.verify(signingCert.getPublicKey());
            return true;
        } catch (GeneralSecurityException verifyFailed) {
            return false;
        }
    }
}
