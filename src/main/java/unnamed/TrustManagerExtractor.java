/*
 * Finds, for a given certificate, the trusted certificate that issued it. create prefers a lookup
 * method declared on the trust manager's own class and calls it through reflection. When that
 * class declares no such method, it indexes the accepted issuers and checks signatures itself.
 * Both variants return null when no anchor is found, and both base equals and hashCode on their
 * contents.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

public abstract class TrustManagerExtractor {

    public static TrustManagerExtractor create(X509TrustManager trustManager) {
        try {
            // Use the trust manager's own trust anchor lookup when it has one.
            Method m = trustManager.getClass().getDeclaredMethod(
                    "findTrustAnchorByIssuerAndSignature", X509Certificate.class);
            // Makes a non-public method callable. findTrustAnchor relies on this when it treats
            // IllegalAccessException as impossible.
            m.setAccessible(true);

            return new ReflectiveTrustAnchorFinder(trustManager, m);

        } catch (NoSuchMethodException e) {
            // fall back to the accepted issuers below.
        }

        // The fallback indexes the certificates that getAcceptedIssuers returns at this call.
        return createFromCertificates(trustManager.getAcceptedIssuers());
    }

    public static TrustManagerExtractor createFromCertificates(X509Certificate... certificates) {
        return new BasicTrustAnchorFinder(certificates);
    }

    public abstract X509Certificate findTrustAnchor(X509Certificate cert);

    public static final class ReflectiveTrustAnchorFinder extends TrustManagerExtractor {

        public final X509TrustManager trustManager;
        public final Method findMethod;

        public ReflectiveTrustAnchorFinder(X509TrustManager trustManager, Method findMethod) {
            this.findMethod = findMethod;
            this.trustManager = trustManager;
        }

        @Override
        public X509Certificate findTrustAnchor(X509Certificate cert) {
            try {
                // A null anchor gives null. Otherwise the anchor's trusted certificate is
                // returned, which is null for an anchor built from a public key alone.
                TrustAnchor anchor = (TrustAnchor) findMethod.invoke(trustManager, cert);
                return anchor != null ? anchor.getTrustedCert() : null;

            } catch (IllegalAccessException e) {
                throw new AssertionError();
            } catch (InvocationTargetException e) {
                // An exception thrown inside the lookup method is treated as no anchor.
                return null;
            }
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof ReflectiveTrustAnchorFinder)) {
                return false;
            }
            ReflectiveTrustAnchorFinder that = (ReflectiveTrustAnchorFinder) other;
            // Equal only when both wrap equal trust managers and the same method.
            return this.trustManager.equals(that.trustManager)
                    && this.findMethod.equals(that.findMethod);
        }

        @Override
        public int hashCode() {
            return trustManager.hashCode() + 31 * findMethod.hashCode();
        }
    }

    public static final class BasicTrustAnchorFinder extends TrustManagerExtractor {

        public final Map<X500Principal, Set<X509Certificate>> issuersByPrincipal;

        public BasicTrustAnchorFinder(X509Certificate... caCerts) {
            // Insertion order is kept, so candidates are tried in the order the certificates were
            // given.
            issuersByPrincipal = new LinkedHashMap<X500Principal, Set<X509Certificate>>();

            for (X509Certificate cert : caCerts) {
                X500Principal subject = cert.getSubjectX500Principal();
                Set<X509Certificate> certificatesWithSubject = issuersByPrincipal.get(subject);
                if (certificatesWithSubject == null) {
                    // Starts with room for one certificate. Later certificates with the same
                    // subject join this set, and an equal certificate given twice is stored once.
                    certificatesWithSubject = new LinkedHashSet<X509Certificate>(1);
                    issuersByPrincipal.put(subject, certificatesWithSubject);
                }
                certificatesWithSubject.add(cert);
            }
        }

        @Override
        public X509Certificate findTrustAnchor(X509Certificate cert) {
            // Candidates are the CA certificates whose subject equals this certificate's issuer
            // name. A matching name alone is not proof, so each candidate's key is tried in turn.
            X500Principal principal = cert.getIssuerX500Principal();
            Set<X509Certificate> rootCerts = issuersByPrincipal.get(principal);
            if (rootCerts != null) {
                for (X509Certificate rootCert : rootCerts) {
                    PublicKey publicKey = rootCert.getPublicKey();
                    try {
                        // verify throws when the signature was not made with this key, and the
                        // loop moves on. For example, with two CAs of the same name and the
                        // certificate signed by the second, the first throws and the second is
                        // returned.
                        cert.verify(publicKey);
                        return rootCert;
                    } catch (Exception ignored) {

                    }
                }
            }

            // Reached when no CA has a matching name or no candidate key verifies the signature.
            return null;
        }

        @Override
        public boolean equals(Object obj) {
            // Equal when both map the same subjects to equal certificate sets; Map and Set
            // equality ignore insertion order.
            return obj == this ||
                    obj instanceof BasicTrustAnchorFinder
                            && ((BasicTrustAnchorFinder) obj).issuersByPrincipal.equals(issuersByPrincipal);
        }

        @Override
        public int hashCode() {
            return issuersByPrincipal.hashCode();
        }
    }
}
