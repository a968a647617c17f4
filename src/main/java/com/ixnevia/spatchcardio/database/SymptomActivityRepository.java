/*
 * Declares a repository whose constructor takes a SymptomActivityListApi and which has no other
 * members.
 */
package com.ixnevia.spatchcardio.database;

import com.ixnevia.spatchcardio.api.SymptomActivityListApi;

public class SymptomActivityRepository {

    public SymptomActivityRepository(SymptomActivityListApi symptomActivityListApi) {

    }
}
