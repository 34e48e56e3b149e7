package unnamed;

/** Certificate data a package signature is compared with. */
public class CertificateData {
}
