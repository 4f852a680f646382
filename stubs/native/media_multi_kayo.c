/* Stand-in for the app's native library media_multi_kayo: it loads, and nothing more.
   Main.eli (which hides the app's own strings) gets no decoder here. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
