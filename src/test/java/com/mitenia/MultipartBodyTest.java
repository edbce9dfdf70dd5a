/*
 * Checks that MultipartBody's measured contentLength equals the bytes it then writes. It uses a
 * non-ASCII text part, where char and byte counts differ, and a binary file holding 0 and 255.
 */
package com.mitenia;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

public class MultipartBodyTest {

    @Test
    public void contentLengthEqualsTheBytesWrittenForTextAndFileParts() throws Exception {
        File file = File.createTempFile("part", ".bin");
        Files.write(file.toPath(), new byte[]{0, 1, 2, (byte) 255});
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("text", "värde");
        builder.addFormDataPart("file", new RequestBody.Builder()
                .contentType("application/octet-stream").addParameter(file.getName(), file).build());
        MultipartBody body = builder.build();

        // With no stream and false, this call only measures, setting contentLength. The call with
        // a real stream and true then writes the body, and the two are compared.
        body.writeOrGetBody(null, false);
        long measured = body.contentLength;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        body.writeOrGetBody(out, true);
        assertEquals(out.size(), measured);
    }
}
