package controller;

/**
 * The blocked ad request DefaultAdComplianceService.reportBlock describes: its placement and the
 * scene of its load config.
 */
public interface DiskLruCache {
    LoadConfig getLoadConfig();

    String getPlacementId();

    interface LoadConfig {
        Scene getScene();
    }

    interface Scene {
        String getName();
    }
}
