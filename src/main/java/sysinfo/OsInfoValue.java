/*
 * Immutable value holder for operating system details, built through SystemInfo.OsInfo.create,
 * that rejects null strings when constructed and compares by content.
 */
package sysinfo;

public final class OsInfoValue extends SystemInfo.OsInfo {
    public final String osRelease;
    public final String osCodeName;
    public final boolean rooted;

    public OsInfoValue(String osRelease, String osCodeName, boolean rooted) {
        // A null string throws NullPointerException naming the field, so the getters never return
        // null and equals and hashCode need no null checks.
        if (osRelease == null) {
            throw new NullPointerException("Null osRelease");
        }
        this.osRelease = osRelease;
        if (osCodeName == null) {
            throw new NullPointerException("Null osCodeName");
        }
        this.osCodeName = osCodeName;
        this.rooted = rooted;
    }

    @Override
    public boolean isRooted() {
        return this.rooted;
    }

    @Override
    public String getOsCodeName() {
        return this.osCodeName;
    }

    @Override
    public String getOsRelease() {
        return this.osRelease;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Equality goes through the OsInfo getters, so this value equals any OsInfo implementation
        // with the same release, code name and rooted flag.
        if (obj instanceof SystemInfo.OsInfo) {
            SystemInfo.OsInfo osInfo = (SystemInfo.OsInfo) obj;
            return this.osRelease.equals(osInfo.getOsRelease()) && this.osCodeName.equals(osInfo.getOsCodeName()) && this.rooted == osInfo.isRooted();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is mixed in with XOR and multiplied by 1000003; the rooted flag adds 1231 for
        // true and 1237 for false, the same values Boolean.hashCode uses.
        int hashCode = (this.osRelease.hashCode() ^ 1000003) * 1000003;
        return ((hashCode ^ this.osCodeName.hashCode()) * 1000003) ^ (this.rooted ? 1231 : 1237);
    }

    @Override
    public String toString() {
        return "OsData{osRelease=" + this.osRelease + ", osCodeName=" + this.osCodeName + ", isRooted=" + this.rooted + "}";
    }
}
