/*
 * Reads this package's implementation version from its jar manifest, or null.
 */
package no.solvetor.kafka;

public class VersionUtil
{
    public static String getVersion()
    {
        return VersionUtil.class.getPackage().getImplementationVersion();
    }
}
