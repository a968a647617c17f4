/*
 * Dagger factory that feeds Context, EdfWriter, TestRepository and UnsentTestRepository into
 * CoreModule.provideRecordingController. Each get() pulls one value from each provider in that
 * argument order, calls the module, and then passes the result through Preconditions, which throws
 * NullPointerException with the given message when the module returned null.
 */
package com.ixnevia.spatchcardio.di2;

import android.content.Context;

import com.ixnevia.spatchcardio.core.EdfWriter;
import com.ixnevia.spatchcardio.core.RecordingController;
import com.ixnevia.spatchcardio.database.TestRepository;
import com.ixnevia.spatchcardio.database.UnsentTestRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies RecordingController from CoreModule.provideRecordingController, combining Context, EdfWriter and
 * both test repositories. Every get() builds through the module again, so a shared controller
 * needs scoping outside this class.
 */
public final class RecordingControllerFactory implements Factory<RecordingController> {
  private final CoreModule module;

  private final Provider<Context> contextProvider;

  /**
   * Writer handed to each controller; because it is fetched per get(), whether controllers share
   * one writer depends on this provider's scope.
   */
  private final Provider<EdfWriter> edfWriterProvider;

  private final Provider<TestRepository> testRepositoryProvider;

  private final Provider<UnsentTestRepository> unsentTestRepositoryProvider;

  public RecordingControllerFactory(CoreModule module, Provider<Context> contextProvider,
      Provider<EdfWriter> edfWriterProvider, Provider<TestRepository> testRepositoryProvider,
      Provider<UnsentTestRepository> unsentTestRepositoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.edfWriterProvider = edfWriterProvider;
    this.testRepositoryProvider = testRepositoryProvider;
    this.unsentTestRepositoryProvider = unsentTestRepositoryProvider;
  }

  @Override
  public RecordingController get() {
    // All four provider calls complete before the module is called, so an exception from any
    // provider stops construction before the module is reached.
    RecordingController instance = module.provideRecordingController(contextProvider.get(), edfWriterProvider.get(), testRepositoryProvider.get(), unsentTestRepositoryProvider.get());
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }

  /**
   * Same result as the constructor; returning the Factory interface keeps callers tied only to
   * get().
   */
  public static Factory<RecordingController> create(CoreModule module,
      Provider<Context> contextProvider, Provider<EdfWriter> edfWriterProvider,
      Provider<TestRepository> testRepositoryProvider,
      Provider<UnsentTestRepository> unsentTestRepositoryProvider) {
    return new RecordingControllerFactory(module, contextProvider, edfWriterProvider, testRepositoryProvider, unsentTestRepositoryProvider);
  }
}
