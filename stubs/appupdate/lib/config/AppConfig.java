// Stand-in for the update library's settings (the library is not a package of any registry).
package appupdate.lib.config;

public class AppConfig {
    /** Authority and table of the download records, e.g. "kexuejisuanqidownload". */
    public static String downloadName;
}
