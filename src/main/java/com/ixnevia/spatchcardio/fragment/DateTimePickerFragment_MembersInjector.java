/*
 * Fills DateTimePickerFragment's dateFormatter field from the TimeFormatter provider and its
 * settings field from the OverallCodes provider. The fields are assigned directly, so they must be
 * visible to this package, and injectMembers must run before the fragment uses them.
 */
package com.ixnevia.spatchcardio.fragment;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.TimeFormatter;

import javax.inject.Provider;

public final class DateTimePickerFragment_MembersInjector implements MembersInjector<DateTimePickerFragment> {
  private final Provider<TimeFormatter> dateFormatterProvider;

  private final Provider<OverallCodes> settingsProvider;

  public DateTimePickerFragment_MembersInjector(Provider<TimeFormatter> dateFormatterProvider, Provider<OverallCodes> settingsProvider) {
    this.dateFormatterProvider = dateFormatterProvider;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<DateTimePickerFragment> create(Provider<TimeFormatter> dateFormatterProvider, Provider<OverallCodes> settingsProvider) {
    return new DateTimePickerFragment_MembersInjector(dateFormatterProvider, settingsProvider);
  }

  @Override
  public void injectMembers(DateTimePickerFragment instance) {
    if (instance == null) {
      // A null target is rejected with a NullPointerException before any provider is asked.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether fragments share instances depends on how each
    // provider is bound.
    instance.dateFormatter = dateFormatterProvider.get();
    instance.settings = settingsProvider.get();
  }
}
