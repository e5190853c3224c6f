/*
 * Stand-in for libautopatch, the native resource update engine behind
 * com.ralbelio.gupdate.GResUpdateInterface (one JNI function per native method).
 * The update server is a local directory, given as a path or a file:// url:
 *   <dir>/version.txt   the server's version on its first line
 *   <dir>/files/...     the patch's files, copied to the same relative paths
 * Events go to a queue that GResUpdateMessageHandler drains; an update copies on a worker thread.
 */
#include <jni.h>
#include <errno.h>
#include <dirent.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

/* GResUpdateMessageHandler's message types */
enum { ON_PROGRESS_CHANGE = 1, ON_ERROR = 2, ON_START = 3, ON_END = 4, ON_RECEIVED_SERVER_VERSION = 6,
       ON_PATCH_DIR_FILE_ADDED = 12, ON_PATCH_DIR_FILE_MODIFIED = 13, ON_CHECK_FOR_UPDATES_COMPLETED = 14 };

/* num: error number, stage or check result; a, b: progress and total, or file count and size;
 * text: error text, server version or file path */
typedef struct Msg { int type, num; long long a, b; char *text; struct Msg *next; } Msg;

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static Msg *queue, *queue_tail, *popped, *next_popped, *cur;
static char *patch_root, *block_root, *update_config, *first_pack_list, *local_version, *submit_config,
            *hash_type;
static int need_queue = 1, check_md5, desk_service;
static long long global_total, global_progress;
static pthread_t worker;
static int worker_running, busy;
static volatile int stop_requested;

typedef struct { char **names; long long total; int n; } List;
typedef struct { char *server, *root; } Job;

static char *dup_str(JNIEnv *e, jstring s) {
    const char *c;
    char *r;
    if (s == NULL) return NULL;
    c = (*e)->GetStringUTFChars(e, s, NULL);
    r = strdup(c);
    (*e)->ReleaseStringUTFChars(e, s, c);
    return r;
}

static void keep(char **dst, JNIEnv *e, jstring s) {
    char *v = dup_str(e, s);
    pthread_mutex_lock(&mu);
    free(*dst);
    *dst = v;
    pthread_mutex_unlock(&mu);
}

static void free_msgs(Msg *m) {
    while (m) { Msg *n = m->next; free(m->text); free(m); m = n; }
}

static void push(int type, int num, long long a, long long b, const char *text) {
    Msg *m;
    pthread_mutex_lock(&mu);
    if (need_queue) {
        m = calloc(1, sizeof *m);
        m->type = type; m->num = num; m->a = a; m->b = b; m->text = text ? strdup(text) : NULL;
        if (queue_tail) queue_tail->next = m; else queue = m;
        queue_tail = m;
    }
    pthread_mutex_unlock(&mu);
}

static const char *server_dir(const char *url) {
    return strncmp(url, "file://", 7) == 0 ? url + 7 : url;
}

static int read_version(const char *dir, char *out, size_t size) {
    char path[4096];
    FILE *f;
    snprintf(path, sizeof path, "%s/version.txt", dir);
    if ((f = fopen(path, "r")) == NULL) return -1;
    if (fgets(out, (int)size, f) == NULL) out[0] = 0;
    fclose(f);
    out[strcspn(out, "\r\n")] = 0;
    return 0;
}

/* collects the files under base/rel in name order, and their total size */
static int walk(const char *base, const char *rel, List *l) {
    char path[4096], sub[4096];
    struct dirent **ents;
    struct stat st;
    int i, n;
    snprintf(path, sizeof path, "%s/%s", base, rel);
    if ((n = scandir(path, &ents, NULL, alphasort)) < 0) return -1;
    for (i = 0; i < n; i++) {
        if (strcmp(ents[i]->d_name, ".") && strcmp(ents[i]->d_name, "..")) {
            snprintf(sub, sizeof sub, *rel ? "%s/%s" : "%s%s", rel, ents[i]->d_name);
            snprintf(path, sizeof path, "%s/%s", base, sub);
            if (stat(path, &st) == 0 && S_ISDIR(st.st_mode)) {
                walk(base, sub, l);
            } else {
                l->names = realloc(l->names, (l->n + 1) * sizeof *l->names);
                l->names[l->n++] = strdup(sub);
                l->total += st.st_size;
            }
        }
        free(ents[i]);
    }
    free(ents);
    return 0;
}

static void free_list(List *l) {
    while (l->n) free(l->names[--l->n]);
    free(l->names);
}

/* reads the server's version and files; else the error number, with its text in err */
static int read_server(const char *dir, char *version, size_t size, List *l, char *err, size_t err_size) {
    char files[4096];
    int num;
    snprintf(files, sizeof files, "%s/files", dir);
    memset(l, 0, sizeof *l);
    if (read_version(dir, version, size) == 0 && walk(files, "", l) == 0) return 0;
    num = errno ? errno : EIO;
    snprintf(err, err_size, "cannot read update server directory %s: %s", dir, strerror(num));
    return num;
}

static void make_parents(char *path) {
    char *p;
    for (p = strchr(path + 1, '/'); p; p = strchr(p + 1, '/')) {
        *p = 0;
        mkdir(path, 0755);
        *p = '/';
    }
}

/* copies src to dst, adding the bytes to the global progress; 1 when dst existed before */
static int copy_file(const char *src, char *dst, int count_progress) {
    char buf[65536];
    size_t n;
    struct stat st;
    int existed = stat(dst, &st) == 0;
    FILE *in, *out;
    make_parents(dst);
    if ((in = fopen(src, "rb")) == NULL) return -1;
    if ((out = fopen(dst, "wb")) == NULL) { fclose(in); return -1; }
    while ((n = fread(buf, 1, sizeof buf, in)) > 0) {
        fwrite(buf, 1, n, out);
        if (count_progress) {
            pthread_mutex_lock(&mu);
            global_progress += n;
            pthread_mutex_unlock(&mu);
        }
    }
    fclose(in);
    return fclose(out) == 0 ? existed : -1;
}

static void *run_update(void *arg) {
    Job *job = arg;
    char version[256], src[4096], dst[4096], err[4200] = "no root directory set for the update";
    List l = {0};
    int i = 0, r, num = ENOENT;
    push(ON_START, 0, 0, 0, NULL);
    if (job->root != NULL && (num = read_server(job->server, version, sizeof version, &l, err, sizeof err)) == 0) {
        pthread_mutex_lock(&mu);
        global_total = l.total;
        pthread_mutex_unlock(&mu);
        for (; i < l.n && !stop_requested; i++) {
            snprintf(src, sizeof src, "%s/files/%s", job->server, l.names[i]);
            snprintf(dst, sizeof dst, "%s/%s", job->root, l.names[i]);
            if ((r = copy_file(src, dst, 1)) < 0) {
                num = errno;
                snprintf(err, sizeof err, "cannot copy %s: %s", l.names[i], strerror(num));
                break;
            }
            push(ON_PROGRESS_CHANGE, 0, global_progress, global_total, NULL);
            push(r ? ON_PATCH_DIR_FILE_MODIFIED : ON_PATCH_DIR_FILE_ADDED, 0, 0, 0, dst);
        }
    }
    /* a new update may start once the last message is queued */
    pthread_mutex_lock(&mu);
    busy = 0;
    if (num == 0 && i == l.n) {
        free(local_version);
        local_version = strdup(version);
    }
    pthread_mutex_unlock(&mu);
    if (num != 0) push(ON_ERROR, num, 0, 0, err);
    else if (i == l.n) push(ON_END, 0, 0, 0, NULL);
    free_list(&l);
    free(job->server);
    free(job->root);
    free(job);
    return NULL;
}

static void join_worker(void) {
    if (worker_running) {
        pthread_join(worker, NULL);
        worker_running = 0;
    }
}

/* -1 while an update still runs */
static jint start_update(JNIEnv *e, jstring url, char **root) {
    char *u = dup_str(e, url);
    Job *job;
    pthread_mutex_lock(&mu);
    if (busy) { pthread_mutex_unlock(&mu); free(u); return -1; }
    busy = 1;
    /* each update's figures start from nothing, so a failed one never looks finished */
    global_total = global_progress = 0;
    job = malloc(sizeof *job);
    job->server = strdup(server_dir(u ? u : ""));
    job->root = *root ? strdup(*root) : NULL;
    pthread_mutex_unlock(&mu);
    free(u);
    join_worker();
    stop_requested = 0;
    worker_running = pthread_create(&worker, NULL, run_update, job) == 0;
    return worker_running ? 0 : -1;
}

static jint check(JNIEnv *e, jstring url, int with_files) {
    char *u = dup_str(e, url), version[256], err[4200];
    List l;
    int ret = -1, num = read_server(server_dir(u ? u : ""), version, sizeof version, &l, err, sizeof err);
    if (num != 0) {
        push(ON_ERROR, num, 0, 0, err);
    } else {
        pthread_mutex_lock(&mu);
        ret = strcmp(version, local_version ? local_version : "") != 0;
        pthread_mutex_unlock(&mu);
        push(ON_RECEIVED_SERVER_VERSION, 0, 0, 0, version);
        push(ON_CHECK_FOR_UPDATES_COMPLETED, ret, with_files ? l.n : 0, with_files ? l.total : 0, NULL);
        free_list(&l);
    }
    free(u);
    return ret;
}

static void clean_up(void) {
    stop_requested = 1;
    join_worker();
    pthread_mutex_lock(&mu);
    free_msgs(queue); free_msgs(popped);
    queue = queue_tail = popped = next_popped = cur = NULL;
    free(patch_root); free(block_root); free(update_config); free(first_pack_list);
    free(local_version); free(submit_config); free(hash_type);
    patch_root = block_root = update_config = first_pack_list = local_version = submit_config = hash_type = NULL;
    need_queue = 1; check_md5 = desk_service = 0;
    global_total = global_progress = 0;
    pthread_mutex_unlock(&mu);
}

static jstring str(JNIEnv *e, const char *s) {
    jstring r;
    pthread_mutex_lock(&mu);
    r = s ? (*e)->NewStringUTF(e, s) : NULL;
    pthread_mutex_unlock(&mu);
    return r;
}

#define F(ret, name) JNIEXPORT ret JNICALL Java_com_ralbelio_gupdate_GResUpdateInterface_##name
#define CUR(field) (cur ? cur->field : 0)

F(void, Init)(JNIEnv *e, jclass c) { clean_up(); }
F(void, SetPatchFileRootDir)(JNIEnv *e, jclass c, jstring s) { keep(&patch_root, e, s); }
F(void, InitUpdateConfig)(JNIEnv *e, jclass c, jstring s) { keep(&update_config, e, s); }
F(void, InitFirstPackFileList)(JNIEnv *e, jclass c, jstring s) { keep(&first_pack_list, e, s); }
F(void, InitLocalVersion)(JNIEnv *e, jclass c, jstring s) { keep(&local_version, e, s); }
F(jint, InitUpdateSubmitDataConfig)(JNIEnv *e, jclass c, jstring s) { keep(&submit_config, e, s); return 0; }
F(void, CleanUp)(JNIEnv *e, jclass c) { clean_up(); }
F(jint, CheckForUpdates)(JNIEnv *e, jclass c, jstring url) { return check(e, url, 1); }
F(jint, CheckForUpdatesOnlyVersion)(JNIEnv *e, jclass c, jstring url) { return check(e, url, 0); }
F(jint, SetUpdateCheckMD5)(JNIEnv *e, jclass c, jboolean b) { check_md5 = b; return 0; }
F(jstring, GetLocalVersion)(JNIEnv *e, jclass c) { return str(e, local_version); }
F(void, StartUpdate)(JNIEnv *e, jclass c, jstring url) { start_update(e, url, &patch_root); }
F(jint, StartBlocksUpdate)(JNIEnv *e, jclass c, jstring url) { return start_update(e, url, &block_root); }
F(void, StopUpdate)(JNIEnv *e, jclass c) { stop_requested = 1; }
F(void, SetIsNeedUpdateMsgQueue)(JNIEnv *e, jclass c, jint b) { need_queue = b; }

/* moves the queue aside; GetOnePopedUpdateMsg then selects its messages one by one */
F(jint, PopAllUpdateMsgsInQueue)(JNIEnv *e, jclass c) {
    int n = 0;
    Msg *m;
    pthread_mutex_lock(&mu);
    free_msgs(popped);
    popped = next_popped = queue;
    cur = NULL;
    queue = queue_tail = NULL;
    for (m = popped; m; m = m->next) n++;
    pthread_mutex_unlock(&mu);
    return n;
}
F(void, GetOnePopedUpdateMsg)(JNIEnv *e, jclass c) {
    pthread_mutex_lock(&mu);
    if (next_popped) { cur = next_popped; next_popped = next_popped->next; }
    pthread_mutex_unlock(&mu);
}
F(jint, GetUpdateMsgType)(JNIEnv *e, jclass c) { return cur ? cur->type : -1; }
F(jint, GetCheckForUpdatesRet)(JNIEnv *e, jclass c) { return CUR(num); }
F(jint, GetUpdateStage)(JNIEnv *e, jclass c) { return CUR(num); }
F(jint, GetUpdateErrNo)(JNIEnv *e, jclass c) { return CUR(num); }
F(jstring, GetUpdateErrContents)(JNIEnv *e, jclass c) { return str(e, CUR(text)); }
F(jstring, GetUpdateServerVersion)(JNIEnv *e, jclass c) { return str(e, CUR(text)); }
F(jlong, GetUpdateTotal)(JNIEnv *e, jclass c) { return CUR(b); }
F(jlong, GetUpdateCurProgress)(JNIEnv *e, jclass c) { return CUR(a); }
F(jstring, GetPatchDirFileDeletedPath)(JNIEnv *e, jclass c) { return str(e, CUR(text)); }
F(jstring, GetPatchDirFileAddedPath)(JNIEnv *e, jclass c) { return str(e, CUR(text)); }
F(jstring, GetPatchDirFileModifiedPath)(JNIEnv *e, jclass c) { return str(e, CUR(text)); }
F(jint, GetCheckForUpdatesUpdateFilesCout)(JNIEnv *e, jclass c) { return (jint)CUR(a); }
F(jlong, GetCheckForUpdatesUpdateFilesSize)(JNIEnv *e, jclass c) { return CUR(b); }

/* nothing calls it; this stand-in copies the whole patch and does not use the list or platform */
F(jint, StartUpdateUserDeliverFileList)(JNIEnv *e, jclass c, jstring url, jstring list, jstring platform) {
    return start_update(e, url, &patch_root);
}

F(void, SetBlockFileRootDir)(JNIEnv *e, jclass c, jstring s) { keep(&block_root, e, s); }
F(void, SetHashType)(JNIEnv *e, jclass c, jstring s) { keep(&hash_type, e, s); }
F(void, EnableDeskService)(JNIEnv *e, jclass c, jboolean b) { desk_service = b; }
F(jlong, GetGlobalTotal)(JNIEnv *e, jclass c) { pthread_mutex_lock(&mu); jlong r = global_total; pthread_mutex_unlock(&mu); return r; }
F(jlong, GetGlobalProgress)(JNIEnv *e, jclass c) { pthread_mutex_lock(&mu); jlong r = global_progress; pthread_mutex_unlock(&mu); return r; }

/* each line "file|source|dest": copies updateResDir + source + "/" + file to
 * unzipDir + dest + "/" + file (source and dest start with "/") */
F(void, MergeLittlePackCopyFilesListToPatch)(JNIEnv *e, jclass c, jstring unzipDir, jstring updateResDir, jstring info) {
    char *unzip = dup_str(e, unzipDir), *res = dup_str(e, updateResDir), *lines = dup_str(e, info);
    char *save, *line, src[4096], dst[4096];
    for (line = lines ? strtok_r(lines, "\r\n", &save) : NULL; line; line = strtok_r(NULL, "\r\n", &save)) {
        char *file = line, *source = strchr(file, '|'), *dest = source ? strchr(source + 1, '|') : NULL;
        if (dest == NULL) continue;
        *source++ = 0;
        *dest++ = 0;
        snprintf(src, sizeof src, "%s%s/%s", res, source, file);
        snprintf(dst, sizeof dst, "%s%s/%s", unzip, dest, file);
        copy_file(src, dst, 0);
    }
    free(unzip); free(res); free(lines);
}
