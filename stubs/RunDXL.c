/*
 * Stand-in for the native RunDXL library (RunDXL.dll / RunDXL64.dll) and the running DOORS client
 * behind it, which can't be had here. It does not interpret DXL: runDxl succeeds when the DXL file
 * can be opened for reading, and isRunning answers true, the loaded stand-in playing the running client.
 */
#include <jni.h>
#include <stdio.h>

/** execute dxl: 1 when the file at pathName can be opened for reading, else 0 */
JNIEXPORT jint JNICALL Java_com_ibm_rational_rpe_doors_RunDXL_runDxl(JNIEnv *env, jobject self, jstring pathName) {
	const char *path = (*env)->GetStringUTFChars(env, pathName, NULL);
	FILE *dxl = fopen(path, "r");
	(*env)->ReleaseStringUTFChars(env, pathName, path);
	if (dxl == NULL)
		return 0;
	fclose(dxl);
	return 1;
}

/** if doors is running: always, once the stand-in is loaded */
JNIEXPORT jboolean JNICALL Java_com_ibm_rational_rpe_doors_RunDXL_isRunning(JNIEnv *env, jobject self) {
	return JNI_TRUE;
}
