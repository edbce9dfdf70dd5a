/*
 * Builds a multipart/form-data request body from named parts, each wrapping its own RequestBody.
 * The Builder picks a random UUID boundary, puts it in the content type and collects the parts.
 * writeOrGetBody serves two purposes: with isWrite false it only computes bodyBytes and
 * contentLength, and with isWrite true it also streams the part headers, text values and raw file
 * bytes to the output. File contents are never held in bodyBytes; they are counted through
 * file.length().
 */
package com.mitenia;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

public class MultipartBody extends RequestBody {

    private static final String CONTENT_TYPE = "multipart/form-data";
    private static final String DASH_DASH = "--";
    private static final String END = "\r\n";

    private final String BOUNDARY;
    private final ArrayList<Part> parts;


    private MultipartBody(Builder builder) {
        super(builder);
        this.BOUNDARY = builder.BOUNDARY;
        // The body keeps the builder's list rather than a copy, so parts added to the builder
        // after build also appear in the body.
        this.parts = builder.parts;
    }

    @Override
    protected void writeOrGetBody(OutputStream outputStream, boolean isWrite) throws IOException {

        // In write mode without a stream, bodyBytes and contentLength are left unchanged.
        if (isWrite && outputStream == null) {
            //需要写出时没有输出流，直接返回
            return;
        }
        BufferedWriter bufferedWriter = null;
        try {
            if (isWrite) {
                //第一个流：输出MultipartBody最终的数据
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
            }

            long fileLength = 0;
            StringBuilder allBodyStringBuilder = new StringBuilder();
            for (Part part : parts) {
                RequestBody requestBody = part.requestBody;
                Map<String, Object> paramsMap = requestBody.paramsMap;
                // A part whose body has a null or empty parameter map is skipped entirely, with no
                // delimiter and no bytes.
                if (paramsMap != null && paramsMap.size() != 0) {
                    String contentType = requestBody.contentType();
                    StringBuilder partStringBuilder = new StringBuilder();
                    partStringBuilder.append(DASH_DASH);
                    partStringBuilder.append(BOUNDARY);
                    partStringBuilder.append(END);
                    // Only the first entry of the part's map decides whether the part is a file
                    // part.
                    Map.Entry<String, Object> stringObjectEntry = paramsMap.entrySet().iterator().next();
                    Object value = stringObjectEntry.getValue();
                    if (value instanceof File) {
                        //有文件的情况
                        File file = (File) value;
                        partStringBuilder.append("Content-Disposition: form-data; name=\"");
                        partStringBuilder.append(part.name);
                        partStringBuilder.append("\"; filename=\"");
                        partStringBuilder.append(file.getName());
                        partStringBuilder.append("\"");
                        partStringBuilder.append(END);
                        partStringBuilder.append("Content-Type: ");
                        partStringBuilder.append(contentType);
                        partStringBuilder.append(END);
                        partStringBuilder.append(END);
                        if (isWrite) {
                            // The writer must be flushed before file bytes go straight to
                            // outputStream; otherwise the buffered headers would land after the
                            // file data.
                            bufferedWriter.write(partStringBuilder.toString());
                            bufferedWriter.flush();

                            //文件按原始字节写出，与计入的 file.length() 保持一致
                            InputStream fileInput = new FileInputStream(file);
                            try {
                                byte[] buffer = new byte[8192];
                                int read;
                                while ((read = fileInput.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, read);
                                }
                            } finally {
                                fileInput.close();
                            }
                            outputStream.flush();

                            bufferedWriter.write(END);
                            bufferedWriter.flush();
                        }
                        // The extra 2 bytes count the CRLF written after the file, so a 1000-byte
                        // file adds 1002; a missing file counts 0 here, and in write mode opening
                        // it throws FileNotFoundException.
                        fileLength += file.length() + 2;
                    } else {
                        partStringBuilder.append("Content-Disposition: form-data; name=\"");
                        partStringBuilder.append(part.name);
                        partStringBuilder.append("\"");
                        partStringBuilder.append(END);
                        partStringBuilder.append("Content-Type: ");
                        partStringBuilder.append(contentType);
                        partStringBuilder.append(END);
                        partStringBuilder.append(END);
                        // The value is looked up by part.name, which matches the single key
                        // created by createFormDataPart(name, value).
                        partStringBuilder.append(paramsMap.get(part.name));
                        partStringBuilder.append(END);
                        if (isWrite) {
                            bufferedWriter.write(partStringBuilder.toString());
                            bufferedWriter.flush();
                        }
                    }
                    allBodyStringBuilder.append(partStringBuilder);
                }
            }
            // With a 36-character UUID, the closing delimiter is 2 + 36 + 2 + 2 = 42 bytes.
            String endBoundary = DASH_DASH + BOUNDARY + DASH_DASH + END;
            if (isWrite) {
                bufferedWriter.write(endBoundary);
                bufferedWriter.flush();
            }
            allBodyStringBuilder.append(endBoundary);
            String allBodyString = allBodyStringBuilder.toString();
            bodyBytes = allBodyString.getBytes(StandardCharsets.UTF_8);
            // The length is measured from the UTF-8 bytes, so multi-byte characters in values are
            // counted correctly, and file sizes are added separately.
            contentLength = bodyBytes.length + fileLength;

        } finally {
            if (bufferedWriter != null) {
                // Closing the writer also closes the underlying outputStream.
                bufferedWriter.close();
            }
        }
    }


    private static class Part {
        public String name;
        public RequestBody requestBody;

        private Part(String name, RequestBody requestBody) {
            this.name = name;
            this.requestBody = requestBody;
        }

        private static Part create(String name, RequestBody requestBody) {
            return new Part(name, requestBody);
        }

        /**
         * Wraps one name/value pair in a plain RequestBody whose only key is the part name.
         */
        public static Part createFormDataPart(String name, Object value) {
            RequestBody body = new RequestBody.Builder().addParameter(name, value).build();
            return createFormDataPart(name, body);
        }

        public static Part createFormDataPart(String name, RequestBody body) {
            return create(name, body);
        }
    }


    public static class Builder extends RequestBody.Builder {
        private final String BOUNDARY;
        //这儿的RequestBody也可能是MultipartBody,或FormBody,或其他的如：JsonBody或普通的body
        private final ArrayList<Part> parts;

        public Builder() {
            //BOUNDARY就是分割线的意思
            this.BOUNDARY = UUID.randomUUID().toString();
            this.parts = new ArrayList<>();
            // The boundary has to be in the content type so the receiver can split the parts.
            super.contentType(CONTENT_TYPE + "; boundary=" + BOUNDARY);
        }


        public void addFormDataPart(String name, Object value) {
            addPart(Part.createFormDataPart(name, value));
        }

        public void addFormDataPart(String name, RequestBody value) {
            addPart(Part.createFormDataPart(name, value));
        }

        private void addPart(Part part) {
            parts.add(part);
        }

        @Override
        public MultipartBody build() {
            return new MultipartBody(this);
        }
    }
}
