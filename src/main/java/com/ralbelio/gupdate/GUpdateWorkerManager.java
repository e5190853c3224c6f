package com.ralbelio.gupdate;

/**
 * Owner of the WorkInfo observers; WorkInfoLogObserver only names it.
 */
class GUpdateWorkerManager {
}
