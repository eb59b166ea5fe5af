/*
 * libpatch: GameBridge.dbInstallPatch(old, new, patch) applies a binary patch in bsdiff format
 * ("BSDIFF40": a 32-byte header, then bzip2 blocks of control triples, diff bytes and extra bytes).
 * Returns 0 on success, -1 when the new file cannot be written for lack of space, another value on failure.
 */
#include <jni.h>
#include <bzlib.h>
#include <errno.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static long long offtin(const unsigned char *buf)
{
	long long y = buf[7] & 0x7F;
	int i;
	for (i = 6; i >= 0; i--) {
		y = y * 256 + buf[i];
	}
	return (buf[7] & 0x80) ? -y : y;
}

/* decompresses one bzip2 block of the patch into a new buffer of at most max bytes */
static unsigned char *unbz(const unsigned char *src, long long len, unsigned int max, unsigned int *outLen)
{
	unsigned char *out = malloc(max > 0 ? max : 1);
	*outLen = max;
	if (out == NULL) {
		return NULL;
	}
	if (len > 0 && BZ2_bzBuffToBuffDecompress((char *) out, outLen, (char *) src, (unsigned int) len, 0, 0) != BZ_OK) {
		free(out);
		return NULL;
	}
	if (len == 0) {
		*outLen = 0;
	}
	return out;
}

static unsigned char *readAll(const char *path, long long *size)
{
	FILE *f = fopen(path, "rb");
	unsigned char *buf;
	if (f == NULL) {
		return NULL;
	}
	fseek(f, 0, SEEK_END);
	*size = ftell(f);
	fseek(f, 0, SEEK_SET);
	buf = malloc(*size + 1);
	if (buf != NULL && fread(buf, 1, *size, f) != (size_t) *size) {
		free(buf);
		buf = NULL;
	}
	fclose(f);
	return buf;
}

static int bspatch(const char *oldPath, const char *newPath, const char *patchPath)
{
	long long oldSize, patchSize, ctrlLen, diffLen, newSize, oldPos = 0, newPos = 0;
	unsigned char *old = NULL, *patch = NULL, *ctrl = NULL, *diff = NULL, *extra = NULL, *out = NULL;
	unsigned int ctrlSize, diffSize, extraSize, ci = 0, di = 0, ei = 0;
	int ret = -2;
	FILE *f;

	patch = readAll(patchPath, &patchSize);
	old = readAll(oldPath, &oldSize);
	if (patch == NULL || old == NULL || patchSize < 32 || memcmp(patch, "BSDIFF40", 8) != 0) {
		goto done;
	}
	ctrlLen = offtin(patch + 8);
	diffLen = offtin(patch + 16);
	newSize = offtin(patch + 24);
	if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || 32 + ctrlLen + diffLen > patchSize) {
		goto done;
	}
	ctrl = unbz(patch + 32, ctrlLen, (unsigned int) (newSize / 8 + 1) * 24 + 24, &ctrlSize);
	diff = unbz(patch + 32 + ctrlLen, diffLen, (unsigned int) newSize, &diffSize);
	extra = unbz(patch + 32 + ctrlLen + diffLen, patchSize - 32 - ctrlLen - diffLen, (unsigned int) newSize, &extraSize);
	out = malloc(newSize + 1);
	if (ctrl == NULL || diff == NULL || extra == NULL || out == NULL) {
		goto done;
	}
	while (newPos < newSize) {
		long long add, copy, seek, i;
		if (ci + 24 > ctrlSize) {
			goto done;
		}
		add = offtin(ctrl + ci);
		copy = offtin(ctrl + ci + 8);
		seek = offtin(ctrl + ci + 16);
		ci += 24;
		if (add < 0 || copy < 0 || newPos + add > newSize || di + add > diffSize) {
			goto done;
		}
		for (i = 0; i < add; i++) {
			unsigned char b = diff[di + i];
			if (oldPos + i >= 0 && oldPos + i < oldSize) {
				b += old[oldPos + i];
			}
			out[newPos + i] = b;
		}
		di += add;
		newPos += add;
		oldPos += add;
		if (newPos + copy > newSize || ei + copy > extraSize) {
			goto done;
		}
		memcpy(out + newPos, extra + ei, copy);
		ei += copy;
		newPos += copy;
		oldPos += seek;
	}
	f = fopen(newPath, "wb");
	if (f == NULL) {
		ret = errno == ENOSPC ? -1 : -3;
		goto done;
	}
	if (fwrite(out, 1, newSize, f) != (size_t) newSize || fclose(f) != 0) {
		ret = errno == ENOSPC ? -1 : -3;
		goto done;
	}
	ret = 0;
done:
	free(old);
	free(patch);
	free(ctrl);
	free(diff);
	free(extra);
	free(out);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_ucweb_db_xlib_bridge_GameBridge_dbInstallPatch(JNIEnv *env, jclass cls,
		jstring oldPath, jstring newPath, jstring patchPath)
{
	const char *o = (*env)->GetStringUTFChars(env, oldPath, NULL);
	const char *n = (*env)->GetStringUTFChars(env, newPath, NULL);
	const char *p = (*env)->GetStringUTFChars(env, patchPath, NULL);
	int ret = bspatch(o, n, p);
	(*env)->ReleaseStringUTFChars(env, oldPath, o);
	(*env)->ReleaseStringUTFChars(env, newPath, n);
	(*env)->ReleaseStringUTFChars(env, patchPath, p);
	return ret;
}
