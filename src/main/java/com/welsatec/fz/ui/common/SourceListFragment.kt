/*
 * Shows a two-column staggered list of sources for one category and wall type, fetched from
 * PicRepo ten at a time. onViewCreated reads the arguments written by newInstance and assigns the
 * load lambda. refresh and loadMore share that lambda and the page counter, so load must be
 * assigned before either runs. onResume calls refresh, so the list goes back to page 1 every time
 * the fragment resumes, and the pull-to-refresh and load-more gestures drive the same two methods.
 */
package com.welsatec.fz.ui.common

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.SourceListFragmentBinding
import com.welsatec.fz.config.SwitchConfig
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.SourceListBean
import com.welsatec.fz.pay.UserHolder
import com.welsatec.fz.pay.VipInterceptDialog
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.main.CategoryViewModel
import com.welsatec.fz.ui.voice.VoiceDetailActivity
import io.reactivex.Observable
import kotlinx.coroutines.launch
import decoration.SpaceItemDecoration

@SuppressLint("CheckResult")
class SourceListFragment : BaseFragment() {
    private var pageType = defaultPageType
    /**
     * Items requested per page, and also the threshold below which a response counts as the last
     * page.
     */
    private val pageSize = 10
    private var wallType = 0
    /**
     * Page numbers start at 1, and load reads this value only when it is invoked.
     */
    private var page = 1
    private var cateId = ""

    private val viewModel: CategoryViewModel by activityViewModels()

    private lateinit var binding: SourceListFragmentBinding
    /**
     * Assigned in onViewCreated and invoked by refresh and loadMore. It reads cateId, wallType,
     * page and pageSize through the fragment each time it runs, not when it is created.
     */
    private lateinit var load: () -> Observable<SourceListBean>

    private val adapter = SourceItemAdapter()

    companion object {
        // The values go into the arguments Bundle, so they are kept when the system recreates the
        // fragment and are read back in onViewCreated.
        fun newInstance(pageType: Int, wallType: Int, cateId: String): SourceListFragment {
            val bundle = Bundle()
            val fragment = SourceListFragment()
            bundle.putInt("pageType", pageType)
            bundle.putInt("wallType", wallType)
            bundle.putString("cateId", cateId)
            fragment.arguments = bundle
            return fragment
        }

        const val defaultPageType = 4
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SourceListFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pageType = arguments?.getInt("pageType") ?: defaultPageType
        wallType = arguments?.getInt("wallType") ?: 0
        cateId = arguments?.getString("cateId") ?: ""
        // Two vertical columns, where items of different heights stagger.
        binding.recyclerView.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.addItemDecoration(SpaceItemDecoration(8f))
        binding.recyclerView.adapter = adapter
        binding.refreshLayout.setOnRefreshListener {
            refresh()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            loadMore()
        }
        // Scroll back to the top whenever the shared view model emits, while this view lives
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.refreshSignal.collect {
                binding.recyclerView.smoothScrollToPosition(0)
            }
        }
        // When generalSwitch is 0, every click opens the detail screen with the item under "data".
        // Otherwise only users with member privilege get through, and everyone else sees the VIP
        // dialog.
        adapter.itemClickListener = {
            if (SwitchConfig.generalSwitch != 0) {
                if (!UserHolder.hasMemberPrivilege()) {
                    VipInterceptDialog().show(childFragmentManager, "vip_intercept")
                } else {
                    startActivity(Intent(hostContext(), VoiceDetailActivity::class.java).putExtra("data", it))
                }
            } else {
                startActivity(Intent(hostContext(), VoiceDetailActivity::class.java).putExtra("data", it))
            }
        }
        adapter.collectListener = defaultCollect()
        // Because page is read at call time, refresh and loadMore only change page and then invoke
        // load.
        load = if (pageType == defaultPageType) {
            { PicRepo.getSourceList(cateId, wallType, page, pageSize, 0) }
        } else {
            { PicRepo.getSourceList(cateId, wallType, page, pageSize, 0) }
        }
    }

    /**
     * Resets to page 1 and replaces the whole list. On error only the refresh indicator is
     * stopped, and the existing items stay.
     */
    private fun refresh() {
        page = 1
        addDisposable {
            load.invoke()
                .subscribe({
                    val result = it.result
                    if (result != null) {
                        // Clearing first keeps earlier pages from staying in front of the fresh
                        // first page.
                        adapter.data.clear()
                        adapter.data.addAll(result)
                        adapter.notifyDataSetChanged()
                        // A page shorter than pageSize, for example 7 of 10 items, is treated as
                        // the last page.
                        // A full first page re-opens paging closed by an earlier short page.
                        binding.refreshLayout.setNoMoreData(result.size < pageSize)
                    } else {
                        // A null result closes paging until a later refresh returns a full page.
                        binding.refreshLayout.setNoMoreData(true)
                    }
                    binding.refreshLayout.finishRefresh()
                    // Runs only after a successful response, so a failed refresh leaves the empty
                    // view as it was.
                    EmptyStateHelper.updateEmptyView(
                        binding.emptyView,
                        "",
                        adapter.data.isEmpty()
                    )
                }, {
                    binding.refreshLayout.finishRefresh()
                })
        }
    }

    /**
     * Appends the next page. For example, after a refresh of 10 items page is 1, loadMore requests
     * page 2, and if that fails page drops back to 1.
     */
    private fun loadMore() {
        // The page number is rolled back on failure, so the next attempt asks for the same page.
        page++
        addDisposable {
            load.invoke()
                .subscribe({
                    val result = it.result
                    if (result != null) {
                        adapter.data.addAll(result)
                        adapter.notifyDataSetChanged()
                        // A full page leaves noMoreData untouched. Ten items keep paging open,
                        // while four items close it.
                        if (result.size < pageSize) {
                            binding.refreshLayout.setNoMoreData(true)
                        }
                    } else {
                        binding.refreshLayout.setNoMoreData(true)
                    }
                    // The footer is finished on every response, whether or not data came back.
                    binding.refreshLayout.finishLoadMore()
                }, {
                    // Undoes the increment so page again matches the last page actually appended.
                    page--
                    binding.refreshLayout.finishLoadMore()
                })
        }
    }
}
