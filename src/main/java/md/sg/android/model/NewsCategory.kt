package md.sg.android.model

/*
 * A news category: its id and name, as CategoryService reads them from the stored news.
 */
data class NewsCategory(val id: Int, val name: String)
