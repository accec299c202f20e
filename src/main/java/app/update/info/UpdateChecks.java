package app.update.info;

public class UpdateChecks {

    // Returns false for null; any instance is rejected with a NullPointerException.
    public static Boolean isNullFalse(UpdateChecks updateChecks) {
        if (updateChecks != null) {
            throw null;
        }
        return Boolean.FALSE;
    }
}
