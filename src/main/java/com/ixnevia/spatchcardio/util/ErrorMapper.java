/*
 * Turns failures into SpatchError objects stamped with the current epoch milliseconds:
 * toSpatchError wraps a thrown exception under code SPATCH_E000, and parseErrorResponse decodes an
 * HTTP error body with the Retrofit instance's converter.
 */
package com.ixnevia.spatchcardio.util;

import com.ixnevia.spatchcardio.model.SpatchError;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.Date;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ErrorMapper {
  private final Retrofit retrofit;

  public ErrorMapper(Retrofit retrofit) {
    this.retrofit = retrofit;
  }

  public SpatchError toSpatchError(Throwable throwable) {
    SpatchError spatchError = new SpatchError();

    spatchError.setTimestamp(new Date().getTime());
    spatchError.setError(throwable.getMessage());
    spatchError.setErrorCode("SPATCH_E000");
    spatchError.setException(throwable.getClass().getSimpleName());

    return spatchError;
  }

  public SpatchError parseErrorResponse(Response<?> response) {
    // Asks Retrofit for whichever converter it has registered for SpatchError, with no
    // annotations.
    Converter converter =
            retrofit.responseBodyConverter(
                    SpatchError.class,
                    new Annotation[0]
            );

    SpatchError error;

    try {
      error = (SpatchError) converter.convert(response.errorBody());
    } catch (Exception e) {
      // Any failure while converting, including a failed cast, is reported under code SPATCH_E888
      // with the conversion exception's message and class name in place of the server's error.
      error = new SpatchError();

      error.setTimestamp(new Date().getTime());
      error.setError(e.getMessage());
      error.setErrorCode("SPATCH_E888");
      error.setException(e.getClass().getSimpleName());
    }

    return error;
  }

  public static File ignore(Exception ex) {
    // Always returns null.
    return null;
  }
}
