/*
 * Builds SearchActivityViewModelFactory objects for Dagger from three providers: a
 * search-suggestions DAO, a command executor and a search repo.
 */
package com.meltarix.portal.ui.search;

import com.meltarix.portal.android.lib.commands.RxCommandExecutor;
import com.meltarix.portal.ui.search.database.SearchSuggestionsDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchActivityViewModelFactory_Factory implements Factory<SearchActivityViewModelFactory> {
  private final Provider<SearchSuggestionsDao> searchSuggestionsDaoProvider;

  private final Provider<RxCommandExecutor> rxCommandExecutorProvider;

  private final Provider<SearchRepo> searchRepoProvider;

  public SearchActivityViewModelFactory_Factory(Provider<SearchSuggestionsDao> searchSuggestionsDaoProvider,
      Provider<RxCommandExecutor> rxCommandExecutorProvider, Provider<SearchRepo> searchRepoProvider) {
    this.searchSuggestionsDaoProvider = searchSuggestionsDaoProvider;
    this.rxCommandExecutorProvider = rxCommandExecutorProvider;
    this.searchRepoProvider = searchRepoProvider;
  }

  @Override
  public SearchActivityViewModelFactory get() {
    // Each call asks every provider again and builds a new factory object, so what it receives
    // depends on how each provider is scoped.
    return newInstance(searchSuggestionsDaoProvider.get(), rxCommandExecutorProvider.get(), searchRepoProvider.get());
  }

  public static SearchActivityViewModelFactory_Factory create(
      Provider<SearchSuggestionsDao> searchSuggestionsDaoProvider,
      Provider<RxCommandExecutor> rxCommandExecutorProvider, Provider<SearchRepo> searchRepoProvider) {
    return new SearchActivityViewModelFactory_Factory(searchSuggestionsDaoProvider, rxCommandExecutorProvider, searchRepoProvider);
  }

  /**
   * Builds the object straight from given arguments and passes them to the constructor in the same
   * order.
   */
  public static SearchActivityViewModelFactory newInstance(SearchSuggestionsDao searchSuggestionsDao,
      RxCommandExecutor rxCommandExecutor, SearchRepo searchRepo) {
    return new SearchActivityViewModelFactory(searchSuggestionsDao, rxCommandExecutor, searchRepo);
  }
}
